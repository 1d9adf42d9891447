package com.security.antivrus.total.cleaner.applock.photo.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.security.antivrus.total.cleaner.applock.MediaStoreProvider;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.photo.lock.adapter.GalleryAdapter;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.MediaFileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PhotoVaultActivityTest {
    private File beach;

    @Before
    public void setUp() throws Exception {
        // Each test starts with beach, added with 0 like the other fresh photos.
        beach = MediaStoreProvider.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/beach.jpg", 0);
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each time so results
     * posted by background work get delivered.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Page 0 of the pager is the vault and page 1 is recent; this relies on each page's view being
     * a pager child in page order.
     */
    static RecyclerView grid(Activity vault, int page) {
        View pager = vault.findViewById(R.id.view_pager);
        return (RecyclerView) ((android.view.ViewGroup) pager).getChildAt(page).findViewById(R.id.child_grid);
    }

    /**
     * onActivityResult is protected, so it is called by reflection with the request code the
     * caller used.
     */
    static void deliver(Activity caller, ShadowActivity.IntentForResult sent, int code, Intent data) throws Exception {
        Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        m.setAccessible(true);
        m.invoke(caller, sent.requestCode, code, data);
    }

    /** Lays the grid out and taps its tile at position. */
    static void tap(RecyclerView grid, int position) {
        // Without a layout the RecyclerView has no child views and getChildAt returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(position).findViewById(R.id.child_image).performClick();
    }

    /** Presses the vault's button and confirms its dialog. */
    static void confirm(RecyclerView home, int button) {
        ((View) home.getParent()).findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmed dialog posted.
        ShadowLooper.idleMainLooper();
    }

    /**
     * In the vault a is newer than beach; beach (the second tile) is picked and button confirmed
     * while a load that brings the newer c waits. The load's work runs first, then the task's.
     */
    private File pickBeachWhileALoadBringsANewerPhoto(int button) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File a = MediaStoreProvider.addImage(app, "DCIM/Camera/a.jpg", 0);
        File c = MediaStoreProvider.addImage(app, "DCIM/Camera/c.jpg", 0);
        // beach is 1,000 s older than a and 2,000 s older than c. Newest first, the vault shows a
        // then beach, and after the load c, a, beach. Position 1 then holds a, so acting on the
        // position instead of the picked file would hit a.
        beach.setLastModified(1600000000000L);
        a.setLastModified(1600001000000L);
        c.setLastModified(1600002000000L);
        MediaFileUtils.hideFiles(app, Arrays.asList(beach.getPath(), a.getPath()));
        final PhotoVaultActivity vault = Robolectric.setupActivity(PhotoVaultActivity.class);
        final RecyclerView home = grid(vault, 0);
        // Waits until the first load has shown beach and a.
        waitUntil(() -> home.getAdapter().getItemCount() == 2);

        List<Runnable> tasks = new ArrayList<>();
        // From here AsyncTasks are only queued; the test runs them itself, in the order it
        // chooses.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        MediaFileUtils.hideFiles(app, Collections.singletonList(c.getPath()));
        // Starts the load described above. Its work stays queued until it is run below.
        vault.handler.sendEmptyMessage(1);
        ShadowLooper.idleMainLooper();
        // In edit mode a tap selects a tile instead of opening the viewer.
        shadowOf(vault).clickMenuItem(R.id.action_edit);
        tap(home, 1);
        confirm(home, button);
        // Copied so a task that queues more work does not change the list being walked. The load
        // was queued first, so it runs before the action.
        for (Runnable task : new ArrayList<>(tasks)) task.run();
        ShadowLooper.idleMainLooper();

        List<String> hidden = MediaFileUtils.listHiddenFiles(app);
        // The adapter must show exactly what is hidden on disk.
        assertEquals(hidden, ((GalleryAdapter) home.getAdapter()).getEntities());
        assertEquals(2, hidden.size());
        // Hidden files have encoded names. a sorts after the newer c.
        assertEquals(a.getPath(), MediaFileUtils.decodePath(new File(hidden.get(1)).getName()));
        return a;
    }

    @Test
    public void deleteTakesThePhotoPickedWhileALoadReplacesTheList() throws Exception {
        pickBeachWhileALoadBringsANewerPhoto(R.id.delete);
        assertFalse(beach.exists());
    }

    @Test
    public void moveOutTakesThePhotoPickedWhileALoadReplacesTheList() throws Exception {
        File a = pickBeachWhileALoadBringsANewerPhoto(R.id.unlock);
        assertTrue(beach.exists());
        assertFalse(a.exists());
    }

    @Test
    public void deleteFinishingAfterTheVaultClosedLeavesItQuietly() throws Exception {
        MediaFileUtils.hideFiles(RuntimeEnvironment.getApplication(), Collections.singletonList(beach.getPath()));
        ActivityController<PhotoVaultActivity> controller = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        final RecyclerView home = grid(controller.get(), 0);
        waitUntil(() -> home.getAdapter().getItemCount() == 1);

        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        shadowOf(controller.get()).clickMenuItem(R.id.action_edit);
        tap(home, 0);
        confirm(home, R.id.delete);
        // The vault is gone before its queued delete runs. The delete must still finish, and its
        // result must not reach the closed screen.
        controller.pause().stop().destroy();
        // Only the delete was queued, so it is task 0.
        tasks.get(0).run();
        ShadowLooper.idleMainLooper();
        assertTrue(MediaFileUtils.listHiddenFiles(controller.get()).isEmpty());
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
        // Only beach's folder exists, so the folder grid has one entry.
        assertEquals(1, folders.getAdapter().getCount());
        folders.performItemClick(null, 0, 0);
        GridView images = (GridView) gallery.findViewById(R.id.child_grid);
        images.getAdapter().getView(0, null, images).findViewById(R.id.child_image).performClick();
        gallery.findViewById(R.id.lock).performClick();
        waitUntil(gallery::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The result carries no data, so the vault must reload on RESULT_OK alone.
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
        // beach is the one photo recent shows.
        waitUntil(() -> recent.getAdapter().getItemCount() == 1);

        ((View) recent.getParent()).findViewById(R.id.select_all).performClick();
        ((View) recent.getParent()).findViewById(R.id.lock).performClick();
        // The vault page reloads on its own after recent locks.
        waitUntil(() -> grid(vault, 0).getAdapter().getItemCount() == 1);
        assertFalse(beach.exists());
        assertEquals(0, recent.getAdapter().getItemCount());
    }

    @Test
    public void lockTakesThePhotoPickedWhileALoadReplacesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File a = MediaStoreProvider.addImage(app, "DCIM/Camera/a.jpg", 0);
        final PhotoVaultActivity vault = Robolectric.setupActivity(PhotoVaultActivity.class);
        final RecyclerView recent = grid(vault, 1);
        waitUntil(() -> recent.getAdapter().getItemCount() == 2);

        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // On recent a tap selects without edit mode. beach is at position 1, as the later assert
        // shows.
        tap(recent, 1);
        ((View) recent.getParent()).findViewById(R.id.lock).performClick();
        MediaStoreProvider.addImage(app, "DCIM/Camera/c.jpg", 0);
        // Message 2 reloads recent; the new photo c must appear in it.
        vault.handler.sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        // The reload, queued second, finishes before the lock queued first, so the lock runs
        // against the replaced list.
        tasks.get(1).run();
        ShadowLooper.idleMainLooper();
        tasks.get(0).run();
        ShadowLooper.idleMainLooper();
        assertFalse(beach.exists());
        assertTrue(a.exists());
        // Shows c and a, and beach is gone.
        assertEquals(2, recent.getAdapter().getItemCount());
    }

    @Test
    public void viewerMovesAPhotoOutAndRecentShowsItAgain() throws Exception {
        MediaFileUtils.hideFiles(RuntimeEnvironment.getApplication(), Collections.singletonList(beach.getPath()));
        final PhotoVaultActivity vault = Robolectric.setupActivity(PhotoVaultActivity.class);
        final RecyclerView home = grid(vault, 0);
        waitUntil(() -> home.getAdapter().getItemCount() == 1);
        // Same layout as tap(), so the first tile exists to be clicked.
        home.measure(0, 0);
        home.layout(0, 0, 480, 800);
        // Outside edit mode a tap opens the viewer for a result.
        home.getChildAt(0).findViewById(R.id.child_image).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(vault).getNextStartedActivityForResult();

        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, sent.intent).setup().get();
        viewer.findViewById(R.id.unlock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals("unlock", result.getStringExtra("action"));

        // The vault acts on the viewer's "unlock" action, moving beach out and reloading both
        // pages.
        deliver(vault, sent, Activity.RESULT_OK, result);
        waitUntil(() -> grid(vault, 1).getAdapter().getItemCount() == 1);
        assertTrue(beach.exists());
        assertEquals(0, home.getAdapter().getItemCount());
    }
}
