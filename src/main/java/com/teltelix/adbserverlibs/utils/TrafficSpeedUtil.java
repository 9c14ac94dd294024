/*
 * Measures device-wide upload and download rates from the TrafficStats byte counters, keeping the
 * last sample in static fields shared by all callers. getSpeed first has init record a baseline,
 * then divides the counter growth by the elapsed time and moves the baseline forward; formatSpeed
 * turns one rate into text.
 */
package com.teltelix.adbserverlibs.utils;

import android.net.TrafficStats;

/**
 * 网络速度监控工具类
 * 使用方法：
 * 1. 定时调用 getSpeed() 获取速度（首次调用时初始化）
 * 2. 使用 formatSpeed() 格式化速度
 */
public abstract class TrafficSpeedUtil {
    private static long lastRxBytes = 0;  // 接收的字节数上次记录
    private static long lastTxBytes = 0;  // 发送的字节数上次记录
    private static long lastTimeMillis = 0;
    private static boolean initialized = false;

    /**
     * 格式化网络速度
     * @param bytesPerSecond 字节/秒
     * @return 格式化后的字符串，如 "1.5 KB/s"
     */
    public static String formatSpeed(float bytesPerSecond) {
        // Negative rates print as "0 B/s"; otherwise 1023 stays in B/s and 1536 prints as "1.5
        // KB/s".
        if (bytesPerSecond < 0) {
            return "0 B/s";
        }

        if (bytesPerSecond < 1024) {
            return String.format("%.1f B/s", bytesPerSecond);
        }

        if (bytesPerSecond < 1024 * 1024) {
            return String.format("%.1f KB/s", bytesPerSecond / 1024);
        }

        return String.format("%.1f MB/s", bytesPerSecond / (1024 * 1024));
    }

    /**
     * 获取当前网络速度
     * @return [上传速度B/s, 下载速度B/s]
     */
    public static float[] getSpeed() {
        init();

        if (lastTimeMillis == System.currentTimeMillis()) {
            return new float[]{0, 0};
        }

        long currentTime = System.currentTimeMillis();
        long currentTxBytes = TrafficStats.getTotalTxBytes();
        long currentRxBytes = TrafficStats.getTotalRxBytes();

        long timeDiff = currentTime - lastTimeMillis;
        // Samples under 100 ms apart return zeros without moving the baseline, so the next call
        // measures over the longer span; the first call, right after init, ends here or just
        // above.
        if (timeDiff < 100) {  // 间隔太小，不计算
            return new float[]{0, 0};
        }

        // For example, 50,000 bytes over 500 ms gives 50000 / 0.5 = 100,000 B/s.
        float txSpeed = (currentTxBytes - lastTxBytes) / (timeDiff / 1000f);
        float rxSpeed = (currentRxBytes - lastRxBytes) / (timeDiff / 1000f);

        lastTimeMillis = currentTime;
        lastTxBytes = currentTxBytes;
        lastRxBytes = currentRxBytes;

        // A counter that went backwards gives a negative delta, which is clamped to 0.
        return new float[]{
                txSpeed > 0 ? txSpeed : 0,  // 上传速度
                rxSpeed > 0 ? rxSpeed : 0   // 下载速度
        };
    }

    /**
     * 初始化
     */
    private static void init() {
        if (!initialized) {
            lastTimeMillis = System.currentTimeMillis();
            lastTxBytes = TrafficStats.getTotalTxBytes();
            lastRxBytes = TrafficStats.getTotalRxBytes();
            initialized = true;
        }
    }
}
