package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.AppRunner;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {


    /** Lets the background load finish and lays the list out. */
    private static void settle(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String label(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.app_label)).getText().toString();
    }

    @Test
    public void listsLockedAppsFirstTogglesSearchesAndOpensTheSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockSettings settings = LockSettings.getInstance(app);
        settings.setGesturePassword("01258");
        settings.setApplicationList(new String[]{"com.example.zoo"});
        ((AntiVirusApplication) app).setLockRequired(false);
        AppRunner.installApp(app, "com.example.alpha Alpha");
        AppRunner.installApp(app, "com.example.zoo Zoo");

        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_list);
        settle(list, 2);
        assertEquals("Zoo", label(list, 0));
        assertEquals("Alpha", label(list, 1));

        list.getChildAt(1).performClick();
        String[] locked = settings.getApplicationList();
        Arrays.sort(locked);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.zoo"), Arrays.asList(locked));

        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        search.setQuery("AL", false);
        settle(list, 1);
        assertEquals("Alpha", label(list, 0));

        activity.onOptionsItemSelected(menu.findItem(R.id.action_setting));
        assertEquals(UserPreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockActivityAsksForThePasswordUntilItIsPassed() {
        Application app = RuntimeEnvironment.getApplication();
        LockSettings.getInstance(app).setGesturePassword("01258");
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        Intent lock = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getPackageName(), lock.getStringExtra("locked package name"));

        android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.androapplite.applock.applicationpassedtest")
                .putExtra("com.androapplite.applock.extra.package.name", app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(!((AntiVirusApplication) app).isLockRequired());
    }
}
