/*
 * Reads the system build.prop from the Android root directory into a Properties object once, at
 * construction, and answers key lookups from that snapshot. load() is the only way to create one,
 * and any IOException from opening or reading the file passes to the caller.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.c;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {
  private final Properties properties;

  private BuildProperties() throws IOException {
    properties = new Properties();
    FileInputStream in = new FileInputStream(new File(Environment
        .getRootDirectory(), "build.prop"));
    try {
      properties.load(in);
    } finally {
      // Closing in finally releases the stream even when load throws.
      in.close();
    }
  }

  public String getProperty(String name, String defaultvalue) {
    return properties.getProperty(name,defaultvalue);
  }

  public static BuildProperties load() throws IOException {
    return new BuildProperties();
  }
}
