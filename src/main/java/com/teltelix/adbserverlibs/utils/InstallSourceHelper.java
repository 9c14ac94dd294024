/*
 * Turns the package that installed an app into a readable source name. A static map, filled once
 * when the class loads, links installer package names (stores, browsers, file managers,
 * messengers, shells) to labels. getInstallSourceName asks PackageManager for the installer, using
 * whichever API the running Android level offers, then looks the result up in that map. An empty
 * installer or any exception yields "Unknown". From API 24 an unmapped installer comes back as its
 * raw package name, and below API 24 the map is skipped except for the adb and shell keys.
 */
package com.teltelix.adbserverlibs.utils;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Declared abstract and holding only static members, so callers use it through the class name.
 */
public abstract class InstallSourceHelper {

    // 包名 -> 应用商店名称 映射表 (涵盖主流商店、浏览器及工具)
    private static final Map<String, String> APP_STORE_NAMES = new HashMap<>();

    static {
        // Google 系列
        APP_STORE_NAMES.put("com.android.vending", "Google Play");

        // 安卓厂商系列
        APP_STORE_NAMES.put("com.huawei.appmarket", "Huawei AppGallery");
        // Keys are installer package names as PackageManager reports them, and values are the
        // labels returned to callers. The map is written only in this static block and is only
        // read afterwards.
        APP_STORE_NAMES.put("com.xiaomi.market", "Xiaomi GetApps"); // 小米应用商店
        APP_STORE_NAMES.put("com.oppo.market", "OPPO App Market"); // OPPO应用商店
        APP_STORE_NAMES.put("com.bbk.appstore", "Vivo App Store"); // vivo应用商店
        // This key is inserted again in the overseas group below. The later put replaces this
        // label, so lookups never return "Galaxy Store".
        APP_STORE_NAMES.put("com.sec.android.app.samsungapps", "Galaxy Store"); // 三星应用商店

        // 国内第三方商店
        APP_STORE_NAMES.put("com.tencent.android.qqdownloader", "Tencent MyApp");
        APP_STORE_NAMES.put("com.qihoo.appstore", "360 Mobile Assistant");
        APP_STORE_NAMES.put("com.baidu.appsearch", "Baidu Mobile Assistant");
        APP_STORE_NAMES.put("com.wandoujia.phoenix2", "Wandoujia");
        APP_STORE_NAMES.put("com.pp.assistant", "PP Assistant");
        APP_STORE_NAMES.put("com.hiapk.marketpho", "AnZhi Market"); // 安智市场
        APP_STORE_NAMES.put("com.lenovo.leos.appstore", "Lenovo App Store");
        APP_STORE_NAMES.put("com.meizu.mstore", "Meizu App Store");
        APP_STORE_NAMES.put("cn.goapk.market", "GoApk Market");
        APP_STORE_NAMES.put("com.coolapk.market", "CoolApk"); // 酷安
        APP_STORE_NAMES.put("com.yingyonghui.market", "AppChina"); // 应用汇
        APP_STORE_NAMES.put("com.taptap", "TapTap"); // 游戏获取平台
        APP_STORE_NAMES.put("com.netease.nie.yosemite", "NetEase Games"); // 网易游戏中心

        // 海外/通用商店
        APP_STORE_NAMES.put("com.amazon.venezia", "Amazon Appstore");
        // Same key as the earlier Galaxy Store entry. HashMap.put overwrites the value, so this
        // package resolves to "Samsung Galaxy Store".
        APP_STORE_NAMES.put("com.sec.android.app.samsungapps", "Samsung Galaxy Store");
        APP_STORE_NAMES.put("org.fdroid.fdroid", "F-Droid"); // 开源自由软件
        APP_STORE_NAMES.put("com.aptoide.partners.lojaaptoide.app", "Aptoide");
        APP_STORE_NAMES.put("com.slideme.sam.manager", "SlideME");
        APP_STORE_NAMES.put("com.getjar.reward", "GetJar");
        APP_STORE_NAMES.put("sk.stoys.acmarket_app", "ACMarket");

        // 常用浏览器
        APP_STORE_NAMES.put("com.android.chrome", "Chrome Browser");
        APP_STORE_NAMES.put("com.UCMobile", "UC Browser");
        APP_STORE_NAMES.put("com.opera.browser", "Opera Browser");
        APP_STORE_NAMES.put("org.mozilla.firefox", "Firefox Browser"); // 火狐
        APP_STORE_NAMES.put("com.microsoft.emmx", "Edge Browser"); // Edge

        // 安装器 & 系统工具
        APP_STORE_NAMES.put("com.android.packageinstaller", "System Installer"); // 原生安装器
        // Two installer packages share the label "System Installer", so the returned label alone
        // cannot tell which one installed the app.
        APP_STORE_NAMES.put("com.google.android.packageinstaller", "System Installer"); // 谷歌安装器
        APP_STORE_NAMES.put("com.miui.packageinstaller", "MIUI Installer"); // 小米安装器
        APP_STORE_NAMES.put("com.huawei.android.packageinstaller", "EMUI Installer"); // 华为安装器
        APP_STORE_NAMES.put("com.samsung.android.packageinstaller", "Samsung Installer");
        APP_STORE_NAMES.put("com.oppo.safe", "ColorOS Installer");
        APP_STORE_NAMES.put("com.vivo.securedpaymentsystem", "FuntouchOS Installer"); // vivo安装器
        APP_STORE_NAMES.put("com.android.documentsui", "System File Manager"); // 系统文件管理
        APP_STORE_NAMES.put("com.estrongs.android.pop", "ES File Explorer"); // ES文件浏览器

        //文件管理器
        APP_STORE_NAMES.put("com.speedsoftware.rootexplorer", "Root Explorer"); // Root Explorer 文件管理器
        APP_STORE_NAMES.put("nextapp.fx", "FX File Explorer"); // FX File Explorer 文件管理器
        // This label is also used for com.filemanager.free, so both packages report as "File
        // Manager".
        APP_STORE_NAMES.put("com.alphainventor.filemanager", "File Manager"); // File Manager 文件管理器
        APP_STORE_NAMES.put("pl.solidexplorer2", "Solid Explorer"); // Solid Explorer 文件管理器
        APP_STORE_NAMES.put("com.ghisler.android.TotalCommander", "Total Commander"); // Total Commander 文件管理器
        APP_STORE_NAMES.put("com.rhmsoft.fm", "File Manager Plus"); // File Manager Plus 文件管理器
        APP_STORE_NAMES.put("com.mixplorer", "MiXplorer"); // MiXplorer 文件管理器
        APP_STORE_NAMES.put("com.lonelycatgames.Xplore", "X-plore File Manager"); // X-plore 文件管理器
        APP_STORE_NAMES.put("com.farmerbb.cabbage", "Cabbage"); // Cabbage 文件管理器
        APP_STORE_NAMES.put("com.filemanager.free", "File Manager"); // File Manager 文件管理器
        APP_STORE_NAMES.put("com.mi.android.globalFileexplorer", "Mi File Manager"); // Mi File Manager 文件管理器
        APP_STORE_NAMES.put("com.cxinventor.file.explorer", "File Explorer"); // File Explorer 文件管理器

        //系统下载器 & 浏览器
        APP_STORE_NAMES.put("com.android.providers.downloads.ui", "Download Manager");
        APP_STORE_NAMES.put("com.android.browser", "Stock Browser");
        APP_STORE_NAMES.put("com.tencent.mtt", "QQ Browser");
        APP_STORE_NAMES.put("com.qihoo.browser", "360 Browser");
        APP_STORE_NAMES.put("com.baidu.browser.apps", "Baidu Browser");
        APP_STORE_NAMES.put("com.ijinshan.browser_fast", "Cheetah Browser");
        APP_STORE_NAMES.put("com.maxthon.browser", "Maxthon Browser");

        //ADB 或 Shell
        APP_STORE_NAMES.put("adb", "ADB");
        APP_STORE_NAMES.put("shell", "Shell");
        // This is an ordinary key, so below API 24 it is returned raw as com.android.shell rather
        // than as "Android Shell".
        APP_STORE_NAMES.put("com.android.shell", "Android Shell");

        // APK 管理
        APP_STORE_NAMES.put("com.apkpure.aegon", "APKPure");
        APP_STORE_NAMES.put("com.apkmirror.helper.prod", "APKMirror Installer");
        APP_STORE_NAMES.put("com.uptodown.app", "Uptodown");
        APP_STORE_NAMES.put("com.aefyr.sai", "SAI Installer"); // 第三方安装器

        //文件管理
        APP_STORE_NAMES.put("ru.zdevs.zarchiver", "ZArchiver"); // ZArchiver 文件管理器
        APP_STORE_NAMES.put("com.rarlab.rar", "WinRAR"); // WinRAR 文件管理器

        //邮件类
        APP_STORE_NAMES.put("com.google.android.gm", "Gmail");
        APP_STORE_NAMES.put("com.microsoft.office.outlook", "Outlook");
        APP_STORE_NAMES.put("com.tencent.androidqqmail", "QQ Mail");
        APP_STORE_NAMES.put("com.netease.mail", "NetEase Mail");

        //通讯类
        APP_STORE_NAMES.put("com.tencent.mm", "WeChat");
        APP_STORE_NAMES.put("com.tencent.mobileqq", "QQ");
        APP_STORE_NAMES.put("com.sina.weibo", "Weibo");
        APP_STORE_NAMES.put("com.whatsapp", "WhatsApp");
        APP_STORE_NAMES.put("com.telegram.messenger", "Telegram");

        //网盘类
        APP_STORE_NAMES.put("com.google.android.apps.docs", "Google Drive");
        APP_STORE_NAMES.put("com.baidu.netdisk", "Baidu Pan");
        APP_STORE_NAMES.put("com.tencent.weiyun", "Weiyun");
        APP_STORE_NAMES.put("com.dropbox.android", "Dropbox");

        //办公类
        APP_STORE_NAMES.put("com.alibaba.android.rimet", "DingTalk");
    }

    /**
     * 获取应用安装来源的友好名称
     *
     * @param context     应用上下文
     * @param packageName 目标应用包名
     * @return 安装来源的友好名称
     */
    public static String getInstallSourceName(Context context, String packageName) {
        // Every path returns a non-null string. For example, a null context throws inside
        // getPackageManager, which the catch turns into "Unknown".
        try {
            PackageManager pm = context.getPackageManager();
            String installerPkg = null;

            // API 30 and above use getInstallSourceInfo. Older releases fall back to
            // getInstallerPackageName, which is deprecated from API 30.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 (API 30) 及以上
                InstallSourceInfo info = pm.getInstallSourceInfo(packageName);
                // The installing package is preferred. The initiating package is used only when
                // the installing one is null or empty; for example, installing null with
                // initiating com.android.vending yields "Google Play" on API 24 and above.
                installerPkg = info.getInstallingPackageName();

                // 兼容处理
                if (TextUtils.isEmpty(installerPkg)) {
                    // On API 30 and above, if both names are empty the result falls through to the
                    // "Unknown" check below.
                    installerPkg = info.getInitiatingPackageName();
                }
            } else {
                // Android 10 (API 29) 及以下
                installerPkg = pm.getInstallerPackageName(packageName);
            }

            // Catches null and empty from either branch, so the code below can assume a non-empty
            // installer name.
            if (TextUtils.isEmpty(installerPkg)) {
                return "Unknown";
            }

            // Plain get works below API 24, where getOrDefault is not available. Both keys are
            // inserted in the static block, so the result is "Shell" or "ADB" and never null.
            if ("shell".equals(installerPkg) || "adb".equals(installerPkg)){
                // For example, installerPkg "adb" returns "ADB" on every API level, while
                // "com.android.shell" takes the branch below.
                return APP_STORE_NAMES.get(installerPkg); //shell 或 adb 安装的直接返回映射名称
            } else {
                // 映射名称
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Map.getOrDefault exists from API 24. Unmapped installers return their own
                    // name: com.example.store stays com.example.store, while com.android.vending
                    // becomes "Google Play".
                    return APP_STORE_NAMES.getOrDefault(installerPkg, installerPkg);
                } else {
                    // Below API 24 the map is not consulted, so com.android.vending is returned as
                    // "com.android.vending" rather than "Google Play".
                    return !TextUtils.isEmpty(installerPkg) ? installerPkg : "Unknown";
                }
            }

        } catch (Exception e) {
            // 捕获例如 PackageManager.NameNotFoundException 异常
            return "Unknown";
        }
    }

}
