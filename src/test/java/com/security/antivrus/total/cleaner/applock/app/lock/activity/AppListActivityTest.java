package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.AppRunner;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.bean.SortableName;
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
        // Up to 100 rounds of 20 ms, about 2 s, until the adapter holds the expected row count.
        // Then a 480 x 800 layout makes the rows exist as child views.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != rows; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * getChildAt indexes laid-out children, so call this only after settle and only for rows that
     * fit in 800 pixels.
     */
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

        // setLockRequired(false) above stops the app's own lock screen from starting on open,
        // which a set gesture password otherwise brings up, as the next test shows.
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.app_list);
        settle(list, 2);
        // Zoo is locked, so it comes before Alpha despite the alphabetical order.
        assertEquals("Zoo", label(list, 0));
        assertEquals("Alpha", label(list, 1));

        // Tapping an unlocked row adds it to the lock list. The stored list is sorted so the check
        // does not depend on its order.
        list.getChildAt(1).performClick();
        String[] locked = settings.getApplicationList();
        Arrays.sort(locked);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.zoo"), Arrays.asList(locked));

        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
        // An upper-case query must still match Alpha and leave out Zoo.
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
        // With a gesture password set and the lock still required, opening the list starts the
        // lock screen for this app's own package.
        assertEquals(app.getPackageName(), lock.getStringExtra("locked package name"));

        // The passed broadcast for this package must clear the lock requirement.
        android.support.v4.content.LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.androapplite.applock.applicationpassedtest")
                .putExtra("com.androapplite.applock.extra.package.name", app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertTrue(!((AntiVirusApplication) app).isLockRequired());
    }

    /** Lets background icon loads finish and their results land on the main thread. */
    private static int iconColor(ImageView icon) throws InterruptedException {
        // Ten rounds of 20 ms let icon loads on other threads finish and post their results to the
        // main thread.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ((ColorDrawable) icon.getDrawable()).getColor();
    }

    @Test
    public void aRowRecycledToAnAppWithACachedIconKeepsThatIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.installApp(app, "com.example.alpha Alpha");
        AppRunner.installApp(app, "com.example.zoo Zoo");
        // Only Alpha gets an icon of its own, red. Zoo's rows must show 0xff607d8b throughout.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.alpha", new ColorDrawable(0xffff0000));
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);

        AppListActivity.AppInfo alpha = new AppListActivity.AppInfo();
        alpha.packageName = "com.example.alpha";
        alpha.label = "Alpha";
        AppListActivity.AppInfo zoo = new AppListActivity.AppInfo();
        zoo.packageName = "com.example.zoo";
        zoo.label = "Zoo";
        AppListActivity.AppListAdapter adapter = new AppListActivity.AppListAdapter(activity);
        adapter.setApps(Arrays.asList(zoo, alpha));
        AppListActivity.AppListAdapter.AppItemViewHolder zooRow = adapter.onCreateViewHolder(parent, 0);
        adapter.bindItem(zooRow, 0);
        assertEquals(0xff607d8b, iconColor(zooRow.icon));
        // Alpha's load is still pending when the row is rebound to Zoo, whose icon is cached.
        AppListActivity.AppListAdapter.AppItemViewHolder row = adapter.onCreateViewHolder(parent, 0);
        // Binding Alpha and then Zoo at once leaves Alpha's load in flight. The row must end with
        // Zoo's icon, never Alpha's red.
        adapter.bindItem(row, 1);
        adapter.bindItem(row, 0);
        assertEquals(0xff607d8b, iconColor(row.icon));

        // The app-lock tab's adapter recycles its rows the same way.
        SortableName alphaName = new SortableName();
        alphaName.packageName = "com.example.alpha";
        alphaName.label = "Alpha";
        SortableName zooName = new SortableName();
        zooName.packageName = "com.example.zoo";
        zooName.label = "Zoo";
        com.security.antivrus.total.cleaner.applock.adapter.AppListAdapter tabAdapter =
                new com.security.antivrus.total.cleaner.applock.adapter.AppListAdapter(activity);
        tabAdapter.setApps(Arrays.asList(zooName, alphaName));
        com.security.antivrus.total.cleaner.applock.adapter.AppListAdapter.AppItemViewHolder tabZooRow = tabAdapter.onCreateViewHolder(parent, 0);
        tabAdapter.bindAppItem(tabZooRow, 0);
        assertEquals(0xff607d8b, iconColor(tabZooRow.iconView));
        com.security.antivrus.total.cleaner.applock.adapter.AppListAdapter.AppItemViewHolder tabRow = tabAdapter.onCreateViewHolder(parent, 0);
        tabAdapter.bindAppItem(tabRow, 1);
        tabAdapter.bindAppItem(tabRow, 0);
        assertEquals(0xff607d8b, iconColor(tabRow.iconView));
    }
}
