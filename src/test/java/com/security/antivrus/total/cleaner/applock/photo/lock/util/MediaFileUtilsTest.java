package com.security.antivrus.total.cleaner.applock.photo.lock.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.security.antivrus.total.cleaner.applock.MediaStoreProvider;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaFileUtilsTest {

    @Test
    public void hiddenPhotoComesBackToItsFolderAndToTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = MediaStoreProvider.addImage(app, "DCIM/Camera/a.jpg", 0);
        MediaFileUtils.hideFiles(app, Collections.singletonList(photo.getPath()));
        // Hiding moves the file out of its folder and drops it from recent.
        assertFalse(photo.exists());
        assertTrue(MediaFileUtils.getRecentImages(app).isEmpty());

        List<String> hidden = MediaFileUtils.listHiddenFiles(app);
        // unhideFiles returns what it restored; here that is all of the hidden files.
        assertEquals(hidden, MediaFileUtils.unhideFiles(app, hidden));
        assertTrue(photo.exists());
        assertEquals(Collections.singletonList(photo.getPath()), MediaFileUtils.getRecentImages(app));
    }

    @Test
    public void recentLeavesOutPhotosOlderThanAWeek() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // old.png, added with 30 where the kept photo has 0, is the one recent leaves out.
        MediaStoreProvider.addImage(app, "Pictures/old.png", 30);
        File photo = MediaStoreProvider.addImage(app, "DCIM/Camera/a.jpg", 0);
        assertEquals(Collections.singletonList(photo.getPath()), MediaFileUtils.getRecentImages(app));
    }

    @Test
    public void photoWhoseFolderIsGoneStaysHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = MediaStoreProvider.addImage(app, "Trip/a.jpg", 0);
        MediaFileUtils.hideFiles(app, Collections.singletonList(photo.getPath()));
        // delete only removes an empty folder, so this also shows that hiding emptied Trip.
        assertTrue(photo.getParentFile().delete());

        List<String> hidden = MediaFileUtils.listHiddenFiles(app);
        // With its folder gone the photo is not restored. It stays in the hidden list and out of
        // recent.
        assertTrue(MediaFileUtils.unhideFiles(app, hidden).isEmpty());
        assertEquals(hidden, MediaFileUtils.listHiddenFiles(app));
        assertTrue(MediaFileUtils.getRecentImages(app).isEmpty());
    }
}
