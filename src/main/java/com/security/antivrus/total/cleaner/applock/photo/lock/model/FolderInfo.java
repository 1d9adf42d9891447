package com.security.antivrus.total.cleaner.applock.photo.lock.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One gallery folder: its name, its images (newest first) and the first of them as cover.
 */
public class FolderInfo {
    private String name;
    private List<String> images = new ArrayList<>();

    public FolderInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        // A folder with no images has a null cover. loadFolders adds an image to each folder as
        // soon as it creates it.
        return images.isEmpty() ? null : images.get(0);
    }

    public int getCount() {
        return images.size();
    }

    public List<String> getImages() {
        // This is the live list, and loadFolders fills folders through it.
        return images;
    }
}
