package com.security.antivrus.total.cleaner.applock;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The phone's media store for runs and tests: one SQLite table of images behind the "media"
 * authority (MediaStore.Images.Media.EXTERNAL_CONTENT_URI), so queries, deletes and change
 * notices behave as on a device.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Registers the provider once per test environment, in place of Robolectric's own, which
     * refuses the _data column that apps of this target SDK write.
     */
    public static void install(Context context) {
        // Returns null when nothing is registered for "media".
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient("media");
        // Registers only when the authority is not already served by this class. Repeated addImage
        // calls then share one table and keep earlier rows.
        if (client == null || !(client.getLocalContentProvider() instanceof MediaStoreProvider)) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
        if (client != null) {
            // Releases the client acquired above, whichever branch ran.
            client.close();
        }
    }

    /** Writes a real PNG or JPEG under external storage and adds its row, taken daysAgo days ago. */
    public static File addImage(Context context, String relativePath, int daysAgo) throws IOException {
        install(context);
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The red channel varies with path length so images differ. A 10-character path gives 30 +
        // 70 % 200 = 100, and the range is 30 to 229.
        bitmap.eraseColor(Color.rgb(30 + relativePath.length() * 7 % 200, 120, 200));
        // Only a ".png" ending, in any case, gives PNG. Every other name is written as JPEG.
        boolean png = relativePath.toLowerCase().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The long literal keeps the day arithmetic out of int overflow. daysAgo 3 subtracts
        // 259200000 ms.
        long taken = System.currentTimeMillis() - daysAgo * 86400000L;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
        // DATE_ADDED is in seconds and DATE_TAKEN in milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, taken / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows live only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, title text,"
                + " _display_name text, description text, mime_type text, date_added integer, datetaken integer)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is not looked at. Every query reads the images table.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("images", null, values);
        // Every insert notifies observers of the uri.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete("images", selection, args);
        // Observers are notified only when a row was actually removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
