package com.teltelix.adbserverlibs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.util.List;

/**
 **包管理器
 *
 */
public abstract class PackageUtil {

    // Launcher lookups also see disabled activities and packages uninstalled with their data kept.
    private static final int LAUNCHER_RESOLVE_FLAGS = PackageManager.MATCH_ALL
            | PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.MATCH_DISABLED_COMPONENTS;

    /**
     * 检测是否有启动项或Leanback启动项
     * @param context 上下文对象
     * @param pkgName 目标应用包名，例如 "com.example.app"
     */
    public static boolean hasLauncher(Context context, String pkgName) {
        // Both lookups always run. The app counts as launchable if either a plain or a Leanback
        // launcher activity resolves.
        ResolveInfo launcher = resolveLauncherActivity(context, pkgName);
        ResolveInfo leanback = resolveLeanbackActivity(context, pkgName);
        return ( launcher != null || leanback != null );
    }


    /**
     ** 获得 APK 的路径 Get the path of the APK
     */
    public static String getSourcePath(PackageInfo packageInfo) {
        // A null package gives "" rather than null. A non-null package with a null applicationInfo
        // would throw.
        if(packageInfo == null){
            return "";
        }

        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        return applicationInfo.sourceDir;
    }

    /**
     * 获取应用程序图标的Bitmap
     * @return 应用程序图标的Bitmap，获取不到图标时返回 null
     */
    public static Bitmap getAppIconBitmap(Context context, String packageName) {
        Drawable drawable = getAppIcon(context, packageName);

        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // The drawable is rasterised at its intrinsic size; one with no intrinsic size reports -1,
        // which becomes 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     *从介绍中提取应用程序的图标
     * 如果出现异常，则返回空
     * @param packageName 要提取图标的应用程序的包名
     *
     **Extract application icons from description
     * If an exception occurs, a null value is returned
     * @param packageName Package name of the application to extract icons
     */
    public synchronized static Drawable getAppIcon(Context context, String packageName){
        PackageManager pManager;
        // Densities are tried from highest to lowest, so the sharpest icon the package provides
        // wins.
        int[] dpis = new int[]{DisplayMetrics.DENSITY_XXXHIGH, DisplayMetrics.DENSITY_XXHIGH,
                DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_TV};
        try {
            // Loads the target package's own resources so its icon can be fetched at a chosen
            // density.
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            pManager = packageContext.getPackageManager();

            try{
                PackageInfo pInfo = pManager.getPackageInfo(packageName, 0);
                for(int dpi : dpis){
                    try{
                        Drawable drawable = packageContext.getResources().getDrawableForDensity(pInfo.applicationInfo.icon, dpi);
                        if(drawable != null){
                            return drawable;
                        }

                    }catch(Resources.NotFoundException ex){
                        // A density with no matching resource falls through to the next lower
                        // density.
                        continue;
                    }

                }

            }catch(Exception ex1){
            }

            // Reached when no density worked or the lookup failed; loadIcon lets the package
            // manager choose the default resolution.
            try{
                ApplicationInfo appInfo = pManager.getApplicationInfo(packageName, 0);

                return appInfo.loadIcon(pManager);

            }catch(PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Last fallback uses the caller's PackageManager. It returns null only if the package is
        // not installed.
        pManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pManager.getApplicationInfo(packageName, 0);
            return appInfo.loadIcon(pManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 解析 Leanback 启动页面
     */
    public static ResolveInfo resolveLeanbackActivity(Context context, String pkgName) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        intent.setPackage(pkgName);
        return pm.resolveActivity(intent, LAUNCHER_RESOLVE_FLAGS);
    }

    /**
     * 解析普遍启动页面
     */
    public static ResolveInfo resolveLauncherActivity(Context context, String pkgName) {
        final PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkgName);
        return pm.resolveActivity(intent, LAUNCHER_RESOLVE_FLAGS);
    }


    /**
     * Returns a raw List; packages uninstalled with their data kept are included.
     */
    public static List getInstalledPackages(Context ctx){
        final PackageManager packageManager = ctx.getPackageManager();

        return packageManager.getInstalledPackages(PackageManager.MATCH_UNINSTALLED_PACKAGES);
    }


    /**
     ** 获得应用包的版本号
     *
     * @return Gets the version number of the application package. If it cannot be obtained, it returns 0
     */
    public static int getVersionCode(PackageInfo pInfo) {
        if(pInfo == null){
            return 0;
        }

        // Uses the deprecated int versionCode, so a long version code above the int range is not
        // reflected.
        return pInfo.versionCode;
    }

    /**
     ** 获得应用包的版本名称版本名称
     *
     * @param pInfo apk 包信息
     * @return Gets the version name of the application package. If it cannot be obtained, it returns an empty string.
     */
    public static String getVersionName(PackageInfo pInfo) {
        if (pInfo == null) {
            return "";
        }

        // versionName may itself be null for a non-null package.
        return pInfo.versionName;
    }


    /**
     * 判断应用包是否是系统应用包 The apk is a system application package
     *
     * @param pInfo apk 包信息
     */
    public static boolean isSystemApp(PackageInfo pInfo) {
        if (pInfo == null) {
            return false;
        }

        ApplicationInfo info = pInfo.applicationInfo;
        // An updated system app counts as a system app as well.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ||
                (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * Prefers the normal launcher intent and returns the Leanback intent only when there is none;
     * returns null if neither exists.
     */
    public static Intent getLaunchIntent(Context ctx, String pkg) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            return intent;
        }

        return ctx.getPackageManager().getLeanbackLaunchIntentForPackage(pkg);
    }


}
