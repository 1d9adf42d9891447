package com.security.antivrus.total.cleaner.applock.app.lock.c;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {
  private final Properties properties;

  /**
   * Loads build.prop from the system root directory. It throws IOException if the file cannot be
   * opened or read.
   */
  private BuildProperties() throws IOException {
    properties = new Properties();
    properties.load(new FileInputStream(new File(Environment
        .getRootDirectory(), "build.prop")));
  }

  public String getProperty(String name, String defaultvalue) {
    return properties.getProperty(name,defaultvalue);
  }

  public static BuildProperties load() throws IOException {
    return new BuildProperties();
  }
}
