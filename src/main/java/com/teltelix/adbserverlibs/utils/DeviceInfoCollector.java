/*
 * Gathers a snapshot of device build, CPU, memory, battery, screen, storage and sensor details
 * into a DeviceInfo. getDeviceInfo is the entry point: it copies Build constants, then calls
 * helpers. Those helpers query Android services through AppContextHolder.getApp(), read kernel
 * files and shell tools through execCommand or ShellUtil, or call a hidden platform class by
 * reflection. Most helpers catch failures and substitute placeholder strings such as "N/A" or
 * "Unknown", so one missing source leaves the other fields filled. Several helpers start external
 * processes, so the whole call blocks until those processes finish.
 */
package com.teltelix.adbserverlibs.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.google.gson.Gson;
import com.teltelix.adbserverlibs.model.DeviceInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceInfoCollector {
    /**
     * Runs the command directly rather than through a shell, so pipes and redirection are not
     * interpreted. Standard output is read to end of stream before waitFor, and the joined text is
     * trimmed. On an I/O error or an interrupt, whatever was read so far is returned, possibly an
     * empty string.
     */
    private static String execCommand(String command) {
        StringBuilder result = new StringBuilder();
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result.toString().trim();
    }

    private static String matchField(String text, String key) {
        // The key is inserted into the regex unescaped, so "Hardware|model name" acts as an
        // alternation. MULTILINE lets ^ match at each line start, and the first matching line in
        // text order wins: "Hardware\t: abc" yields "abc". If no line matches, the result is
        // "N/A".
        String pattern = "^(" + key + ")\\s*:\\s*(.*)";
        Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
        Matcher m = p.matcher(text);
        return m.find() ? m.group(2) : "N/A";
    }

    public static String getCpuName() {
        String cpuInfo = execCommand("cat /proc/cpuinfo");
        return matchField(cpuInfo, "Hardware|model name");
    }

    /**
     * The piped command runs through a shell. An empty result falls back to availableProcessors().
     */
    private static String getCpuCount() {
        try {
            String count = ShellUtil.runCommand("cat /proc/cpuinfo | grep processor | wc -l", false).responseMsg.trim();
            if (!count.equals("Unknown") && !count.isEmpty()) {
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + Runtime.getRuntime().availableProcessors();
    }

    /**
     * Reports free RAM from ActivityManager.MemoryInfo, formatted by formatSize. Any exception,
     * such as a missing application context, yields "Unknown".
     */
    private static String getAvailableMemory() {
        try {
            ActivityManager am = (ActivityManager) AppContextHolder.getApp().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return formatSize(mi.availMem);
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Runs the same query as getAvailableMemory but reports totalMem.
     */
    private static String getTotalMemory() {
        try {
            ActivityManager am = (ActivityManager) AppContextHolder.getApp().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return formatSize(mi.totalMem);
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Picks the largest binary unit that is not larger than the value and keeps up to two
     * decimals. For example, 1536 gives "1.5KB" and 3221225472 gives "3GB". The thresholds fit in
     * an int, so the comparisons do not overflow.
     */
    private static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (bytes < 1024) {
            return df.format(bytes) + "B";
        } else if (bytes < 1024 * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * Reads the rated capacity through the hidden PowerProfile class by reflection. It builds the
     * class with the given context and asks for the "battery.capacity" average power. Any
     * reflective failure, including an absent class, leaves the result at -1.
     */
    public static double getBatteryCapacity(Context context) {
        Object powerProfile;
        double batteryCapacity = -1;
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(context);
            batteryCapacity = (double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    /**
     * Each call starts a fresh dumpsys battery process and returns the value from the first line
     * of the form "field: value", so "  level: 85" gives "85". The field name is quoted so it
     * matches literally. No output or no match gives "N/A".
     */
    private static String getBatteryValue(String field) {
        String output = DeviceInfoCollector.execCommand("dumpsys battery");
        if (output == null || output.isEmpty()) {
            return "N/A";
        }
        String pattern = "^\\s*" + Pattern.quote(field) + ":\\s*(.+)$";
        Pattern r = Pattern.compile(pattern, Pattern.MULTILINE);
        Matcher m = r.matcher(output);
        if (m.find()) {
            String value = m.group(1).trim();
            Logger.logTagged("BatteryInfo",field + " = " + value);
            return value;
        }
        return "N/A";
    }

    /**
     * Maps a numeric BatteryManager status code to a label. "N/A" passes through, non-numeric text
     * becomes "N/A", and unrecognized codes become "Unknown".
     */
    private static String parseBatteryStatus(String statusCode) {
        if (statusCode.equals("N/A")) return "N/A";
        try {
            int code = Integer.parseInt(statusCode);
            switch (code) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    return "Charging";
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    return "Discharging";
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    return "Not charging";
                case BatteryManager.BATTERY_STATUS_FULL:
                    return "Full";
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    return "Unknown";
                default:
                    return "Unknown";
            }
        } catch (NumberFormatException e) {
            return "N/A";
        }
    }

    /**
     * Uses the same scheme as parseBatteryStatus, applied to the health codes.
     */
    private static String parseBatteryHealth(String healthCode) {
        if (healthCode.equals("N/A")) return "N/A";
        try {
            int code = Integer.parseInt(healthCode);
            switch (code) {
                case BatteryManager.BATTERY_HEALTH_GOOD:
                    return "Good";
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    return "Overheat";
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    return "Dead";
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    return "Over voltage";
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    return "Unspecified failure";
                case BatteryManager.BATTERY_HEALTH_COLD:
                    return "Cold";
                case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                    return "Unknown";
                default:
                    return "Unknown";
            }
        } catch (NumberFormatException e) {
            return "N/A";
        }
    }

    /**
     * The raw value is divided by ten, so "315" becomes "31.5 °C".
     */
    private static String formatTemperature(String tempStr) {
        if (tempStr.equals("N/A")) return "N/A";
        try {
            float temp = Float.parseFloat(tempStr) / 10.0f;
            return temp + " °C";
        } catch (NumberFormatException e) {
            return "N/A";
        }
    }

    /**
     * Appends the millivolt unit and leaves "N/A" without a unit.
     */
    private static String formatVoltage(String voltageStr) {
        if (voltageStr.equals("N/A")) return "N/A";
        return voltageStr + " mV";
    }

    public static String getCpuFreq() {
        // Only cpu0's maximum frequency is read. The file holds kHz, so integer division by 1000
        // gives MHz: "1800000" becomes "1800 MHz".
        String freq = execCommand("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        if (freq.isEmpty()) return "N/A";
        try {
            return (Integer.parseInt(freq) / 1000) + " MHz";
        } catch (NumberFormatException e) {
            return "N/A";
        }
    }

    private static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * Measures the data partition. Total is block size times block count, free is block size times
     * blocks available to the app, and used is the difference. Example: 64 GB total with 16 GB
     * free gives "75%" used. Any exception sets all four fields to "Unknown".
     */
    private static void fillStorageInfo(DeviceInfo info) {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long totalBytes = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            long freeBytes = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
            long usedBytes = totalBytes - freeBytes;

            info.storageTotal = formatSize(totalBytes);
            info.storageFree = formatSize(freeBytes);
            info.storageUsed = formatSize(usedBytes);
            DecimalFormat df = new DecimalFormat("#.#");
            double usedPercent = (double) usedBytes / totalBytes * 100.0;
            info.storageUsedPercent = df.format(usedPercent) + "%";
        } catch (Exception e) {
            e.printStackTrace();
            info.storageTotal = "Unknown";
            info.storageFree = "Unknown";
            info.storageUsed = "Unknown";
            info.storageUsedPercent = "Unknown";
        }
    }

    /**
     * Fields are filled in a fixed order. Each of the five battery fields spawns its own dumpsys
     * call, and the screen fields take positions 0, 1 and 2 of the getScreenSize array.
     */
    public static DeviceInfo getDeviceInfo(Context context) {
        Gson gson = new Gson();
        DeviceInfo info = new DeviceInfo();

        info.id = Build.ID;
        info.product = Build.PRODUCT;
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        info.device = Build.DEVICE;
        info.board = Build.BOARD;
        info.manufacturer = Build.MANUFACTURER;
        // The ABI list is stored as a JSON array string, such as ["arm64-v8a","armeabi-v7a"].
        info.abi = gson.toJson(getSupportedAbis());
        info.hardware = Build.HARDWARE;
        info.androidVersion = Build.VERSION.RELEASE;
        info.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        info.codename = Build.VERSION.CODENAME;
        info.incremental = Build.VERSION.INCREMENTAL;
        info.release = Build.VERSION.RELEASE;

        info.cpuName = getCpuName();
        info.cpuNum = getCpuCount();
        info.cpuFreq = getCpuFreq();

        info.totalMemory = getTotalMemory();
        info.availableMemory = getAvailableMemory();

        // When getBatteryCapacity returns -1, this field reads "-1.0mAh".
        info.totalBattery = getBatteryCapacity(AppContextHolder.getApp()) + "mAh";
        info.currentBatteryPercent = getBatteryValue("level") + "%";
        info.batteryStatus = parseBatteryStatus(getBatteryValue("status"));
        info.batteryTemperature = formatTemperature(getBatteryValue("temperature"));
        info.batteryVoltage = formatVoltage(getBatteryValue("voltage"));
        info.batteryHealth = parseBatteryHealth(getBatteryValue("health"));

        String[] screenInfo = getScreenSize();
        info.screenWidth = screenInfo[0];
        info.screenHeight = screenInfo[1];
        info.screenDpi = screenInfo[2];

        fillStorageInfo(info);

        info.sensors = getSensorNames();
        return info;
    }

    /**
     * Joins the sensor names with ", " and strips the trailing separator. An empty sensor list
     * yields an empty string, and an exception yields "Unknown".
     */
    private static String getSensorNames() {
        try {
            SensorManager sm = (SensorManager) AppContextHolder.getApp().getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
            StringBuilder sb = new StringBuilder();
            for (Sensor s : list) {
                sb.append(s.getName()).append(", ");
            }
            String result = sb.toString();
            if (result.length() > 2) {
                result = result.substring(0, result.length() - 2);
            }
            return result.isEmpty() ? "" : result;
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Returns width, height and density in that order. Each slot stays "N/A" unless the matching
     * "Physical" line appears in the wm size or wm density output; for example, "Physical size:
     * 1080x2400" gives 1080 and 2400. Override lines are not matched.
     */
    private static String[] getScreenSize() {
        String[] info = new String[]{"N/A", "N/A", "N/A"};
        String sizeOutput = DeviceInfoCollector.execCommand("wm size");
        if (sizeOutput != null && !sizeOutput.isEmpty()) {
            Pattern pattern = Pattern.compile("Physical size:\\s*(\\d+)x(\\d+)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(sizeOutput);
            if (matcher.find()) {
                info[0] = matcher.group(1).trim();
                info[1] = matcher.group(2).trim();
            }
        }
        String densityOutput = DeviceInfoCollector.execCommand("wm density");
        if (densityOutput != null && !densityOutput.isEmpty()) {
            Pattern pattern = Pattern.compile("Physical density:\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(densityOutput);
            if (matcher.find()) {
                info[2] = matcher.group(1).trim();
            }
        }
        return info;
    }
}
