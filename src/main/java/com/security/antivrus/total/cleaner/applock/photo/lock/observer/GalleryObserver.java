/*
 * Watches the image MediaStore for changes and passes the path of a newly added image to a
 * Handler. A change is handled only if more than 2000 ms have passed since the last handled
 * change. It is passed on only if the show_gallery_dialog setting is on and the app is not in the
 * foreground.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.photo.lock.util.SettingsPrefs;

public class GalleryObserver extends ContentObserver {

    private Context context;
    private long lastChangeTime;
    private Handler handler;

    public GalleryObserver(Context c, Handler handler) {
        super(handler);
        context = c;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // lastChangeTime is only updated at the end of this block. An early return leaves it
        // unchanged, so the next change is not throttled.
        if (System.currentTimeMillis() - lastChangeTime > 2000) {
            // Sorting by date_added descending puts the newest image on the first row.
            Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added desc");
            if (cur != null && cur.getColumnCount() != 0 && cur.getCount() > 0) {
                cur.moveToFirst();
                // date_added is stored in seconds, so the current time is divided by 1000 before
                // the newest image's age is compared with 5000.
                if (Math.abs(System.currentTimeMillis() / 1000 - cur.getLong(cur.getColumnIndex("date_added"))) < 5000) {
                    if (!SettingsPrefs.getInstance(context).getBoolean("show_gallery_dialog", false) || AntiVirusApplication.foreground) {
                        cur.close();
                        return;
                    }
                    if (SettingsPrefs.getInstance(context).getBoolean("show_gallery_dialog", false)) {
                        // Sends message code 1234 to the handler given at construction, carrying
                        // the newest image's _data file path.
                        handler.obtainMessage(1234, cur.getString(cur.getColumnIndex("_data"))).sendToTarget();
                    }
                }
                cur.close();
            }
            lastChangeTime = System.currentTimeMillis();
        }
    }
}
