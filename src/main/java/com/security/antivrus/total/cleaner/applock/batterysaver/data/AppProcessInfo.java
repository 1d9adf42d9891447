package com.security.antivrus.total.cleaner.applock.batterysaver.data;

import android.graphics.drawable.Drawable;

/**
 * A running third-party app for the force-stop walk: its CPU-time baseline (cputime of the
 * process, totalcputime of the device, from /proc) and the CPU share in percent (scale).
 */
public class AppProcessInfo {
    public String pkg;
    public String appname;
    public int pid;
    public long cputime;
    public long totalcputime;
    public Drawable icon;
    public float scale;
}
