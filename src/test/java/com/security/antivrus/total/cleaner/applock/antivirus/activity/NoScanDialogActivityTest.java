package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.security.antivrus.total.cleaner.applock.MainActivity;
import com.security.antivrus.total.cleaner.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoScanDialogActivityTest {
    @Test
    public void okOpensTheHubWithTheScanOnTop() {
        NoScanDialogActivity dialog = Robolectric.buildActivity(NoScanDialogActivity.class).setup().get();
        // One click starts both screens, so two intents sit in the started queue.
        dialog.findViewById(R.id.tv_ok).performClick();
        // Most recent first: the scan on top, the hub beneath it.
        Intent top = shadowOf(dialog).getNextStartedActivity();
        Intent beneath = shadowOf(dialog).getNextStartedActivity();
        assertEquals(MD5Activity.class.getName(), top.getComponent().getClassName());
        // The scan is told it came from the dialog, and the dialog finishes itself after starting
        // both.
        assertTrue(top.getBooleanExtra("from_dialog", false));
        assertEquals(MainActivity.class.getName(), beneath.getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }
}
