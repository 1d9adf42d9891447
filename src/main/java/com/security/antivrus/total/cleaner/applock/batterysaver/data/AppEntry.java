package com.security.antivrus.total.cleaner.applock.batterysaver.data;

/**
 * An app entry of the battery saver's lists (AppKillerDialog.sharedEntries holds them; no member
 * of it is used).
 */
public class AppEntry {
}
