/*
 * Reports MIUI when build.prop has any of three MIUI keys. A file that cannot be read counts as
 * not MIUI, and each call reads the file again.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.c;

import java.io.IOException;

public final class MiuiDetector {
  public static boolean isMiui() {
    try {
      final BuildProperties prop = BuildProperties.load();
      return prop.getProperty("ro.miui.ui.version.code", null) != null
          || prop.getProperty("ro.miui.ui.version.name", null) != null
          || prop.getProperty("ro.miui.internal.storage", null) != null;
    } catch (final IOException e) {
      return false;
    }
  }
}
