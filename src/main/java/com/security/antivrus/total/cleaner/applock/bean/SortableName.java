package com.security.antivrus.total.cleaner.applock.bean;

/**
 * One row of the app-lock list: an app's package and label and whether it is locked. Rows sort
 * by label.
 */
public class SortableName implements Comparable<SortableName> {
    public String packageName;
    public String label;
    public boolean locked;

    @Override
    public int compareTo(SortableName another) {
        return label.compareTo(another.label);
    }
}
