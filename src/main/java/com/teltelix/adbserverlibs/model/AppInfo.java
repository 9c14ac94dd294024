/*
 * Mutable data holder for one installed application: identity, version, install times, launcher
 * activity, storage sizes, SDK levels, UID, install path, install source and native library
 * directory. All fields are public and the class has no behaviour of its own.
 */
package com.teltelix.adbserverlibs.model;

public class AppInfo {
    public String packageName;
    public long lastUpdateTime;
    public long firstInstallTime;
    public int versionCode;
    /**
     * Paired with launcherActivity, but nothing here keeps the two consistent, so launcherActivity
     * stays null unless a caller sets it.
     */
    public boolean isHasLauncherActivity;
    public String launcherActivity;
    public String versionName;
    public String appName;
    public String dataPath;
    public boolean enable;
    /**
     * 所占应用存储空间
     */
    public long appSize;
    /**
     * 所占缓存空间
     */
    public long cacheSize;

    /**
     * 所占应用数据空间
     */
    public long dataSize;

    /**
     * 所占总空间
     */
    public long allAppSize;

    /**
     * APK文件大小
     */
    public long apkSize;

    /**
     * 应用是否为系统应用
     */
    public boolean isSystemApp;

    /**
     * 支持的最低Android版本(API 值)
     */
    public int minSdkVersion;

    /**
     * 目标Android版本(API 值)
     */
    public int targetSdkVersion;

    /**
     * 编译时使用的SDK版本(API 值)
     */
    public int compileSdk;

    /**
     * 编译时使用的SDK版本代码名称
     */
    public String compileSdkVersionCodename;

    /**
     * 运行时 UID
     */
    public int uid;

    /**
     * 获取应用APK文件安装路径
     */
    public String apkInstallPath;

    /**
     * 应用安装来源
     */
    public String installSource;

    /**
     * Starts false, so a new object reads as not suspended until some caller sets it.
     */
    public boolean suspended = false;

    /**
     * 共享库(Native Library)路径
     */
    public String nativeLibraryDir;
}
