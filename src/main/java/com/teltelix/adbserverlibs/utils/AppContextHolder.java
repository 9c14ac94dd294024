/*
 * Keeps one static Context that init sets and getApp reads; until init runs, getApp returns null
 * and package contexts can't be made.
 */
package com.teltelix.adbserverlibs.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application context that the library's caller hands in at start.
 */
public abstract class AppContextHolder {
    private static Context app;

    public static void init(Context context) {
        app = context;
    }

    public static Context getApp() {
        return app;
    }

    public abstract static class PackageContexts {
        /**
         * Made from the application context; throws when the package isn't installed.
         */
        public static Context getPackageContext(String pkg) throws PackageManager.NameNotFoundException {
            // Flags 0 asks for a plain package context with no CONTEXT_ options.
            return getApp().createPackageContext(pkg, 0);
        }
    }
}
