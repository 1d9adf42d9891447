package com.security.antivrus.total.cleaner.applock.photo.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.security.antivrus.total.cleaner.applock.MediaStoreProvider;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.MediaFileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultActivityTest {
    private File beach;

    @Before
    public void setUp() throws Exception {
        beach = MediaStoreProvider.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/beach.jpg", 0);
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }

    static RecyclerView grid(Activity vault, int page) {
        View pager = vault.findViewById(R.id.view_pager);
        return (RecyclerView) ((android.view.ViewGroup) pager).getChildAt(page).findViewById(R.id.child_grid);
    }

    static void deliver(Activity caller, ShadowActivity.IntentForResult sent, int code, Intent data) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(caller, sent.requestCode, code, data);
    }

    @Test
    public void addHidesThePhotosPickedInTheGallery() throws Exception {
        final PhotoVaultActivity vault = Robolectric.setupActivity(PhotoVaultActivity.class);
        vault.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(ImageGalleryActivity.class.getName(), sent.intent.getComponent().getClassName());

        final ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, sent.intent).setup().get();
        final GridView folders = (GridView) gallery.findViewById(R.id.group_grid);
        waitUntil(() -> folders.getAdapter() != null);
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        GridView images = (GridView) gallery.findViewById(R.id.child_grid);
        images.getAdapter().getView(0, null, images).findViewById(R.id.child_image).performClick();
        gallery.findViewById(R.id.lock).performClick();
        waitUntil(gallery::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertNull(shadowOf(gallery).getResultIntent());
        assertFalse(beach.exists());
        deliver(vault, sent, Activity.RESULT_OK, null);
        waitUntil(() -> grid(vault, 0).getAdapter().getItemCount() == 1);
        assertEquals(beach.getPath(), MediaFileUtils.decodePath(new File(MediaFileUtils.listHiddenFiles(vault).get(0)).getName()));
    }

    @Test
    public void recentLocksPhotosAndTheVaultReloads() throws Exception {
        final PhotoVaultActivity vault = Robolectric.setupActivity(PhotoVaultActivity.class);
        final RecyclerView recent = grid(vault, 1);
        waitUntil(() -> recent.getAdapter().getItemCount() == 1);

        ((View) recent.getParent()).findViewById(R.id.select_all).performClick();
        ((View) recent.getParent()).findViewById(R.id.lock).performClick();
        waitUntil(() -> grid(vault, 0).getAdapter().getItemCount() == 1);
        assertFalse(beach.exists());
        assertEquals(0, recent.getAdapter().getItemCount());
    }

    @Test
    public void viewerMovesAPhotoOutAndRecentShowsItAgain() throws Exception {
        MediaFileUtils.hideFiles(RuntimeEnvironment.getApplication(), Collections.singletonList(beach.getPath()));
        final PhotoVaultActivity vault = Robolectric.setupActivity(PhotoVaultActivity.class);
        final RecyclerView home = grid(vault, 0);
        waitUntil(() -> home.getAdapter().getItemCount() == 1);
        home.measure(0, 0);
        home.layout(0, 0, 480, 800);
        home.getChildAt(0).findViewById(R.id.child_image).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(vault).getNextStartedActivityForResult();

        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, sent.intent).setup().get();
        viewer.findViewById(R.id.unlock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals("unlock", result.getStringExtra("action"));

        deliver(vault, sent, Activity.RESULT_OK, result);
        waitUntil(() -> grid(vault, 1).getAdapter().getItemCount() == 1);
        assertTrue(beach.exists());
        assertEquals(0, home.getAdapter().getItemCount());
    }
}
