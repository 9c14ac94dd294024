/*
 * Installs fake packages through ShadowPackageManager and checks PackageUtil, InstallSourceHelper
 * and PackageSizeHelper against them. install builds a minimal PackageInfo with set versions,
 * flags and paths. addLauncher gives a package a MAIN activity in one category. setUp runs first,
 * so AppContextHolder and the shadow both refer to the same application.
 */
package com.teltelix.adbserverlibs.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilTest {
    private Context context;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        packages = shadowOf(context.getPackageManager());
    }

    /**
     * Every package installed here shares versionCode 42 and versionName 4.2. Its sourceDir and
     * dataDir are built from the package name.
     */
    private PackageInfo install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionCode = 42;
        info.versionName = "4.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
        info.applicationInfo.dataDir = new File(Environment.getDataDirectory(), "user/0/" + name).getPath();
        packages.installPackage(info);
        return info;
    }

    private void addLauncher(String pkg, String category) {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        // The activity is registered first, because the shadow only accepts an intent filter for
        // an activity it already knows.
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        packages.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void launcherAndLeanbackActivitiesAreFound() {
        install("com.example.phone", 0);
        install("com.example.tv", 0);
        install("com.example.none", 0);
        addLauncher("com.example.phone", Intent.CATEGORY_LAUNCHER);
        addLauncher("com.example.tv", Intent.CATEGORY_LEANBACK_LAUNCHER);

        // hasLauncher accepts either the normal or the leanback launcher category. getLaunchIntent
        // carries whichever category matched, and is null when the package has neither.
        assertTrue(PackageUtil.hasLauncher(context, "com.example.phone"));
        assertTrue(PackageUtil.hasLauncher(context, "com.example.tv"));
        assertFalse(PackageUtil.hasLauncher(context, "com.example.none"));
        assertTrue(PackageUtil.getLaunchIntent(context, "com.example.phone").hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(PackageUtil.getLaunchIntent(context, "com.example.tv").hasCategory(Intent.CATEGORY_LEANBACK_LAUNCHER));
        assertNull(PackageUtil.getLaunchIntent(context, "com.example.none"));
    }

    @Test
    public void packageFactsAndTheirNullCases() {
        // FLAG_UPDATED_SYSTEM_APP alone is enough for isSystemApp to report true.
        PackageInfo system = install("com.example.system", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        PackageInfo user = install("com.example.user", 0);

        List<String> names = new ArrayList<>();
        for (Object info : PackageUtil.getInstalledPackages(context)) {
            names.add(((PackageInfo) info).packageName);
        }
        assertTrue(names.contains("com.example.system"));
        assertTrue(names.contains("com.example.user"));
        // An installed package yields an icon bitmap; an unknown package name yields null.
        assertNotNull(PackageUtil.getAppIconBitmap(context, "com.example.user"));
        assertNull(PackageUtil.getAppIconBitmap(context, "com.example.absent"));
        assertEquals(42, PackageUtil.getVersionCode(user));
        assertEquals("4.2", PackageUtil.getVersionName(user));
        assertEquals("/data/app/com.example.user/base.apk", PackageUtil.getSourcePath(user));
        assertTrue(PackageUtil.isSystemApp(system));
        assertFalse(PackageUtil.isSystemApp(user));
        // A null PackageInfo gives 0, an empty string, an empty string and false instead of
        // throwing.
        assertEquals(0, PackageUtil.getVersionCode(null));
        assertEquals("", PackageUtil.getVersionName(null));
        assertEquals("", PackageUtil.getSourcePath(null));
        assertFalse(PackageUtil.isSystemApp(null));
    }

    @Test
    public void installSourceNames() {
        install("com.example.store", 0);
        install("com.example.side", 0);
        // Both installer fields are set to the same package for each app.
        packages.setInstallSourceInfo("com.example.store", "com.android.vending", "com.android.vending");
        packages.setInstallSourceInfo("com.example.side", "org.example.market", "org.example.market");
        // The Play Store installer maps to the name Google Play. Any other installer is returned
        // as its package name, and a package that isn't installed gives Unknown.
        assertEquals("Google Play", InstallSourceHelper.getInstallSourceName(context, "com.example.store"));
        assertEquals("org.example.market", InstallSourceHelper.getInstallSourceName(context, "com.example.side"));
        assertEquals("Unknown", InstallSourceHelper.getInstallSourceName(context, "com.example.absent"));
    }

    @Test
    public void packageSizeComesFromStorageStats() throws Exception {
        install("com.example.sized", 0);
        StorageStats stats = new StorageStats();
        stats.codeBytes = 100;
        stats.dataBytes = 200;
        stats.cacheBytes = 30;
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // The stats are keyed by the storage UUID of the package's files directory, the current
        // user and the package name. A lookup only finds them with the same three values.
        shadowOf((StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE)).addStorageStats(
                storage.getUuidForPath(AppContextHolder.PackageContexts.getPackageContext("com.example.sized").getFilesDir()),
                "com.example.sized", Process.myUserHandle(), stats);

        // The final array and list let the anonymous callback pass results back out to the test.
        final long[] sizes = new long[3];
        final List<Exception> errors = new ArrayList<>();
        PackageSizeHelper.SizeCallback callback = new PackageSizeHelper.SizeCallback() {
            @Override
            public void onSizeLoaded(long codeSize, long dataSize, long cacheSize) {
                sizes[0] = codeSize;
                sizes[1] = dataSize;
                sizes[2] = cacheSize;
            }

            @Override
            public void onError(Exception e) {
                errors.add(e);
            }
        };
        // The assertions run right after the call, so the callback has to fire before
        // loadPackageSize returns.
        PackageSizeHelper.loadPackageSize(context, "com.example.sized", callback);
        assertArrayEquals(new long[]{100, 200, 30}, sizes);
        assertTrue(errors.isEmpty());
        // A package with no stats has to reach onError exactly once.
        PackageSizeHelper.loadPackageSize(context, "com.example.absent", callback);
        assertEquals(1, errors.size());
    }
}
