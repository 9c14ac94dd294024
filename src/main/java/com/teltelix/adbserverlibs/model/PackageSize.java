/*
 * Four byte counts for one package: total, app, data and cache. They are filled positionally, so
 * argument order must match the parameter list.
 */
package com.teltelix.adbserverlibs.model;

public class PackageSize {
    public long allAppSize;
    public long appSize;
    public long dataSize;
    public long cacheSize;

    public PackageSize(long allAppSize, long appSize, long dataSize, long cacheSize) {
        this.allAppSize = allAppSize;
        this.appSize = appSize;
        this.dataSize = dataSize;
        this.cacheSize = cacheSize;
    }
}
