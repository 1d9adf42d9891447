/*
 * Finds lock-screen theme folders and loads single images from them. Theme ids up to 300 resolve
 * under an app-private "theme" directory, and larger ids resolve under a hidden folder on external
 * storage. In both cases the last path segment is theme_<id>. loadThemeDrawable builds on
 * getThemeFolder and returns null whenever the folder is absent or the image cannot be decoded.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.c;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileFilter;

public class ThemeUtils {

    /**
     * A folder name made from one of these prefixes plus an id ends in "_theme_<id>", which is the
     * suffix getThemeFolder searches for.
     */
    public static final String[] themePrefixes = {
            "num_theme_", "pattern_theme_"
    };
    /**
     * This path is computed once, when the class is first loaded.
     */
    public static final String themeRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/.LiteAppLockTheme";

    public static File getThemeDir(Context context) {
        File file = new File(context.getFilesDir(), "theme");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static File getThemeFolder(final Context context, final int id) {
        File themeDir = null;
        if (!isExternalTheme(id)) {
            themeDir = getThemeDir(context);
        } else {
            File rootDir = new File(themeRootPath);
            if (rootDir.exists() && rootDir.isDirectory()) {
                // Example: id 305 matches a child named num_theme_305, and the method returns
                // .../num_theme_305/theme_305. If several children match, the first one in
                // listFiles order is used.
                File files[] = rootDir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith("_theme_" + id);
                    }
                });

                if (files == null || files.length <= 0) {
                    return null;
                }
                themeDir = files[0];
            } else {
                return null;
            }
        }

        return new File(themeDir, String.format("%s_%d", "theme", id));
    }

    @Nullable
    public static Drawable loadThemeDrawable(final Context context, final int id, String filePath) {
        File theme = getThemeFolder(context, id);

        if (theme == null || !theme.exists()) {
            return null;
        }

        final File file = new File(theme, filePath);
        Drawable drawable = null;

        // Decoding failures, including running out of memory on a large image, are logged and
        // produce a null return.
        try {
            drawable = BitmapDrawable.createFromPath(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return drawable;
    }

    /**
     * Both drawables are stored as given, and either may be null, for example when
     * loadThemeDrawable found nothing.
     */
    public static DrawablePair createDrawablePair(Drawable first, Drawable second) {
        DrawablePair drawablePair = new DrawablePair();
        drawablePair.first = first;
        drawablePair.second = second;
        return drawablePair;
    }

    // Theme ids above 300 belong to themes stored on external storage
    public static boolean isExternalTheme(final int id) {
        return id > 300;
    }

    public static class DrawablePair {
        public Drawable first;
        public Drawable second;
    }
}
