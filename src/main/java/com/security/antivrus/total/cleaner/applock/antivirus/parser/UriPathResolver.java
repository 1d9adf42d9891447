package com.security.antivrus.total.cleaner.applock.antivirus.parser;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns the Uri a file picker hands back into a file path, and deletes a scanned file.
 */
public class UriPathResolver {

    /**
     * file:// gives its path; a storage document ("primary:dir/name") its place on external storage;
     * a download or media document, or any other content Uri, the provider's _data column. Null when
     * no path is known.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String resolvePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Scheme checks ignore case. A Uri with no scheme fails both checks and gives null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The limit of 2 keeps later colons in the path: "primary:a:b.apk" gives "primary"
                // and "a:b.apk". Only the primary volume maps to a path; other volumes give null.
                String[] split = id.split(":", 2);
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return new File(Environment.getExternalStorageDirectory(), split[1]).getPath();
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // A numeric id is a row of public_downloads. An id like "raw:/sdcard/a.apk"
                    // fails parseLong, and "/sdcard/a.apk" is returned.
                    return queryData(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                } catch (NumberFormatException e) {
                    return id.startsWith("raw:") ? id.substring(4) : null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = id.split(":", 2);
                // The id has the form "type:rowId". "image:42" looks up _id 42 in Images, unknown
                // types go to the Files table, and an id without a colon is used whole.
                Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Files.getContentUri("external");
                return queryData(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : id});
            }
        }
        // Plain content Uris, and document Uris from other providers, are asked for _data
        // directly.
        return queryData(context, uri, null, null);
    }

    /**
     * Gives the first row's _data, or null when there is no cursor, no row, or the provider throws
     * (a missing _data column or a SecurityException). The cursor is always closed.
     */
    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** True when the file was there and is now gone. */
    public static boolean delete(File file) {
        return file != null && file.exists() && file.delete();
    }
}
