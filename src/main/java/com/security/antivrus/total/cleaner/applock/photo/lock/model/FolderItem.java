package com.security.antivrus.total.cleaner.applock.photo.lock.model;

/**
 * One file of the vault folder, as MediaFileUtils.listHiddenFiles sorts them.
 */
public class FolderItem {
    /**
     * Plain public fields with no checks, set directly by whoever builds the item.
     */
    public String name;
    public String path;
    public long date;
}
