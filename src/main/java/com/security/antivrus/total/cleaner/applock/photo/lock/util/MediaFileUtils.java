/*
 * Moves images into and out of a private hidden folder on external storage and keeps MediaStore in
 * step with those moves. encodePath turns a file's path below the storage root into a reversible
 * hidden file name. hideFiles renames originals into getHiddenDir under that name and deletes
 * their MediaStore rows. unhideFiles decodes a hidden name back into the original location and
 * re-registers the file with insertImage. listHiddenFiles lists the hidden folder newest first,
 * and getRecentImages collects existing images taken in the last week.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.security.antivrus.total.cleaner.applock.photo.lock.model.FolderItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MediaFileUtils {

    public static File getHiddenDir(Context mContext) {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        File sdcard = Environment.getExternalStorageDirectory();
        // The hidden folder is <external storage>/<package name>/.nomedia. It is created on every
        // lookup, and the result of mkdirs is not checked.
        File dir = new File(sdcard, mContext.getPackageName() + "/.nomedia");
        dir.mkdirs();

        // A .nomedia marker file inside the folder tells media scanners to skip its contents. If
        // creating it fails, the error is only logged and the folder is still returned.
        File noMediaFile = new File(dir, ".nomedia");
        try {
            noMediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dir;
    }

    public static String encodePath(String path) {
        // Strips the storage root so that decodePath can rebuild the path on the current root. For
        // example, "/storage/emulated/0/DCIM/a.jpg" with that root becomes "/DCIM/a.jpg" before it
        // is gzipped and Base64-encoded.
        String PreHiddenPath = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
        String HiddenFileName = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(PreHiddenPath.getBytes());
            gzip.close();
            byte[] c = baos.toByteArray();

            HiddenFileName = Base64.encodeToString(c, Base64.NO_WRAP);
            // Base64 can produce '/', which cannot appear in a file name. '%' is not in the Base64
            // alphabet, so decodePath can swap it back without any ambiguity.
            HiddenFileName = HiddenFileName.replaceAll("/", "%");
            // The leading dot hides the file in ordinary directory listings. If an IOException
            // occurs, the method returns null instead.
            HiddenFileName = "." + HiddenFileName;
            gzip.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return HiddenFileName;
    }

    public static String decodePath(String encodedPath) {
        String ret = null;
        try {
            // Drops the leading dot that encodePath adds. The input must be a name produced by
            // encodePath.
            encodedPath = encodedPath.substring(1);
            encodedPath = encodedPath.replaceAll("%", "/");
            byte[] cc = Base64.decode(encodedPath, Base64.NO_WRAP);
            ByteArrayInputStream bais = new ByteArrayInputStream(cc);
            GZIPInputStream gzip = new GZIPInputStream(bais);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int len;
            while ((len = gzip.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            gzip.close();
            byte[] d = baos.toByteArray();
            ret = new String(d);
            // The decoded relative path is resolved against the current external storage root,
            // which gives back the absolute original path. If an IOException occurs, the method
            // returns null.
            File sdcard = Environment.getExternalStorageDirectory();
            File originalPath = new File(sdcard, ret);
            ret = originalPath.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static List<String> listHiddenFiles(Context mContext) {
        // getHiddenDir creates the folder, so the existence check fails only when creation did not
        // succeed.
        File hiddenDir = getHiddenDir(mContext);
        if (!hiddenDir.exists() || !hiddenDir.isDirectory()) {
            return Collections.emptyList();
        }
        File[] files = hiddenDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Encoded names contain no '.' after the leading one, because neither Base64 nor
                // '%' uses it. This filter therefore drops only the marker file.
                return !filename.endsWith(".nomedia");
            }
        });
        if (files == null) {
            return Collections.emptyList();
        }
        List<FolderItem> modifiedFiles = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];

            FolderItem imageItem = new FolderItem();
            imageItem.name = file.getName();
            imageItem.path = file.getAbsolutePath();
            imageItem.date = file.lastModified();
            modifiedFiles.add(imageItem);
        }
        // Sorts the hidden files newest first by last-modified time. Only the absolute paths are
        // returned.
        Collections.sort(modifiedFiles, new ModifiedDateComparator());
        List<String> listOfFiles;
        if (files != null) {
            listOfFiles = new ArrayList<>(files.length);
            for (FolderItem imageItem : modifiedFiles) {
                listOfFiles.add(imageItem.path);
            }
        } else {
            listOfFiles = Collections.emptyList();
        }

        return listOfFiles;
    }

    /**
     * Deletes only regular files and ignores any other path. The same list comes back whether or
     * not each deletion succeeded.
     */
    public static List<String> deleteFiles(List<String> filePathsList) {
        for (String filePath : filePathsList) {
            File fileToDelete = new File(filePath);
            if (fileToDelete.isFile()) {
                fileToDelete.delete();
            }
        }
        return filePathsList;
    }

    public static List<String> hideFiles(Context mContext, List<String> filePathsList) {
        List<String> hiddenList = new ArrayList<>();
        for (String filePath : filePathsList) {
            // The target name is derived from the original path, so unhideFiles can later restore
            // the file to the same location.
            String hiddenPath = encodePath(filePath);
            File hiddenFile = new File(getHiddenDir(mContext), hiddenPath);
            File oldfile = new File(filePath);
            if (oldfile.exists()) {
                // renameTo moves without copying, so it can fail when the source is on a different
                // filesystem. A file that fails to move is left in place and is not reported.
                if (oldfile.renameTo(hiddenFile)) {
                    hiddenList.add(filePath);
                    // Removes the image's MediaStore row so the gallery no longer lists it,
                    // matching on its original path.
                    mContext.getContentResolver().delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media.DATA + "=?",
                            new String[]{filePath});
                }
            }
        }
        return hiddenList;
    }

    public static List<String> unhideFiles(Context mContext, List<String> filePathsList) {
        List<String> unhiddenList = new ArrayList<>();
        for (String filePath : filePathsList) {
            File hiddenFile = new File(filePath);
            if (hiddenFile.exists() && hiddenFile.isFile()) {
                String newPath = decodePath(hiddenFile.getName());
                File newFile = new File(newPath);
                // Only a file that moved back is registered with MediaStore again (so the gallery
                // shows it) and reported unhidden.
                if (hiddenFile.renameTo(newFile)) {
                    insertImage(mContext.getContentResolver(), newFile);
                    unhiddenList.add(filePath);
                }
            }
        }
        return unhiddenList;
    }

    /**
     * Adds a MediaStore image row for the file and derives the MIME type from the extension. For
     * example, "IMG_1.JPG" gets the extension "jpeg", the title "IMG_1" and the type "image/jpeg".
     */
    public static Uri insertImage(ContentResolver cr, File file) {
        Uri url = null;
        String name = file.getName();
        int lastDot = name.lastIndexOf(".");
        // A name with no dot gets no row, and the method returns null. An insert that throws is
        // logged and also returns null.
        if (lastDot > -1) {
            String ext = name.substring(lastDot + 1).toLowerCase();
            if (ext.equals("jpg")) ext = "jpeg";
            String nameWithoutExt = name.substring(0, lastDot);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, nameWithoutExt);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, nameWithoutExt);
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, nameWithoutExt);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + ext);
            // date_added is in seconds (datetaken in milliseconds), as GalleryObserver reads it.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATA, file.toString());
            try {
                url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return url;
    }

    public static List<String> getRecentImages(Context mContext) {
        List<String> recentImages = new ArrayList<>();
        // 604,800,000 ms, which still fits in an int before it is widened to long.
        long timePeriod = 1000 * 60 * 60 * 24 * 7; //one week
        long currentTime = System.currentTimeMillis();
        long sevenBefore = currentTime - timePeriod;
        System.out.println("nowTime--->" + currentTime);
        System.out.println("sevenBefore------->" + sevenBefore);

        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = mContext.getContentResolver();
        // datetaken is in milliseconds, so the range runs from one week ago up to now.
        String where = "(mime_type=? or mime_type=? or mime_type=? or mime_type=?) and datetaken between ? and ?";
        String[] args = {"image/jpeg", "image/png", "image/jpg", "image/gif", sevenBefore + " ", currentTime + " "};
        Cursor cursor = resolver.query(imagesUri, null, where, args, null);
        if (cursor != null && cursor.getColumnCount() != 0 && cursor.getCount() > 0) {
            // The query has no sort order, so rows are walked from the last row back to the first.
            // The walk stops at the first row with a null _data or when no earlier row remains.
            cursor.moveToLast();
            try {
                while (!cursor.isNull(cursor.getColumnIndex("_data"))) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    if (path != null) {
                        File f = new File(path);
                        System.out.println(f.getAbsolutePath());
                        // Rows whose file no longer exists are deleted from MediaStore rather than
                        // returned.
                        if (f == null || !f.exists() || f.getParentFile() == null) {
                            resolver.delete(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    MediaStore.Images.Media.DATA + "=?",
                                    new String[]{path});
                        } else {
                            recentImages.add(path);
                        }
                    }
                    if (cursor != null && cursor.moveToPrevious()) {

                    } else {
                        break;
                    }
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }

            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return recentImages;
    }

    // Newest modification date first
    public static class ModifiedDateComparator implements Comparator {
        @Override
        public int compare(Object file1, Object file2) {
            return compareByModified((FolderItem) file1, (FolderItem) file2);
        }

        public int compareByModified(FolderItem file1, FolderItem file2) {
            // A later date sorts first. For example, compare(100, 200) returns 1, so the item
            // dated 200 comes before the one dated 100.
            return (file1.date < file2.date ? 1 : (file1.date == file2.date ? 0 : -1));
        }
    }
}
