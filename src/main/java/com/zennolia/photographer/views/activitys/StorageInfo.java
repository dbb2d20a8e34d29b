/*
 * Describes one storage volume by path, with its state and removable flag set by the caller.
 */
package com.zennolia.photographer.views.activitys;

import android.os.Environment;

/**
 * 存储卷信息
 */
public class StorageInfo {

    public String path;
    public String state;
    public boolean isRemoveable;

    public StorageInfo(String path) {
        this.path = path;
    }

    /**
     * A null state gives false.
     */
    public boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
