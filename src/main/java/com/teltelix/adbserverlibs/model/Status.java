/*
 * Holds an app version code and a flash timestamp behind getters and setters. The constructor sets
 * both values.
 */
package com.teltelix.adbserverlibs.model;

public class Status {
    //这个字段存放App的版本号
    private int versionCode;
    //这个字段存放刷机的时间戳(闪存时间戳)
    private long flashTimestamp;

    /**
     * No validation is done: any int and long are accepted, including zero or negative values.
     */
    public Status(int versionCode, long flashTimestamp) {
        this.versionCode = versionCode;
        this.flashTimestamp = flashTimestamp;
    }

    public long getFlashTimestamp() {
        return flashTimestamp;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setFlashTimestamp(long flashTimestamp) {
        this.flashTimestamp = flashTimestamp;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
