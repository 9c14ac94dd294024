/*
 * Package summary for listings: name, version, launcher availability, install times, enabled,
 * suspended and system flags, icon URL and APK path.
 */
package com.teltelix.adbserverlibs.model;

public class PackageEntity {
    public String packageName;
    public String versionName;
    public int versionCode;
    public String appName;
    /**
     * 应用启动器是否可用
     */
    public boolean isLauncherAvailable;
    public long lastUpdateTime;
    public long firstInstallTime;
    public boolean enable;
    public boolean suspended = false;
    /**
     * 应用是否为系统应用
     */
    public boolean isSystemApp;
    /**
     * Defaults to an empty string rather than null, so unset values read as empty text.
     */
    public String iconUrl = "";
    /**
     * 获取应用APK文件安装路径
     */
    public String apkInstallPath = "";
}
