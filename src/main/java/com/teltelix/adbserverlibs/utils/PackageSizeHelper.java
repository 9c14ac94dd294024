/*
 * Reads an app's code, data and cache byte counts and reports them through a callback. On API 26
 * and above it asks StorageStatsManager for the package's stats on the volume that holds its files
 * directory, for the current user. Older releases call PackageManager.getPackageSizeInfo by
 * reflection, and that method answers through an observer. An exception thrown on either path goes
 * to onError instead of propagating to the caller.
 */
package com.teltelix.adbserverlibs.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.storage.StorageManager;

import java.util.UUID;

public abstract class PackageSizeHelper {
    public static void loadPackageSize(Context context, String pkg, SizeCallback callback) {
        // On API 26 and above the callback runs before this method returns. On the reflective path
        // it runs only when the observer is notified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager ssm = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                // The volume UUID comes from the target package's files directory, obtained
                // through a package context, so stats are queried on that package's volume.
                UUID uuid = sm.getUuidForPath(AppContextHolder.PackageContexts.getPackageContext(pkg).getFilesDir());
                StorageStats stats = ssm.queryStatsForPackage(uuid, pkg, android.os.Process.myUserHandle());
                // Arguments are passed as app, data, then cache bytes, matching SizeCallback's
                // codeSize, dataSize, cacheSize order.
                callback.onSizeLoaded(stats.getAppBytes(), stats.getDataBytes(), stats.getCacheBytes());
            } catch (Exception e) {
                callback.onError(e);
            }
        } else {
            try {
                // 旧版本通过反射调用隐藏的 getPackageSizeInfo
                PackageManager pm = context.getPackageManager();
                pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                        .invoke(pm, pkg, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                                if (succeeded) {
                                    // PackageStats.codeSize fills the slot that the newer path
                                    // fills with getAppBytes.
                                    callback.onSizeLoaded(pStats.codeSize, pStats.dataSize, pStats.cacheSize);
                                } else {
                                    // A failed query reports only an exception with a fixed
                                    // message; no partial sizes are delivered.
                                    callback.onError(new Exception("getPackageSizeInfo failed"));
                                }
                            }
                        });
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    /**
     * Delivers the three byte counts or an exception. No total is computed here, so a caller
     * needing one must add the three counts itself.
     */
    public interface SizeCallback {
        void onSizeLoaded(long codeSize, long dataSize, long cacheSize);

        void onError(Exception e);
    }
}
