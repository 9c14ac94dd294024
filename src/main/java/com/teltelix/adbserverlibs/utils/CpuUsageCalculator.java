/*
 * Estimates per-CPU busy percentages by sampling /proc/stat twice, half a second apart, and
 * comparing the counters. getCpuUsagePercent reads the file through FileUtils.readLines and turns
 * each leading cpu line into a busy/idle pair with parseCpuUsage. It then sleeps, reads the file
 * again, and divides each line's busy growth by its total growth. Result index 0 comes from the
 * aggregate cpu line, followed by the per-core lines in file order.
 */
package com.teltelix.adbserverlibs.utils;

import com.teltelix.adbserverlibs.model.CpuUsage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class CpuUsageCalculator {
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    /**
     * Busy time is the sum of the user, nice, system, iowait, irq and softirq columns, and column
     * 4 is idle time. A line with fewer than eight tokens or a non-numeric column yields a zero
     * pair.
     */
    private static CpuUsage parseCpuUsage(String line) {
        String[] tokens = WHITESPACE.split(line.trim());
        if (tokens.length < 8) {
            return new CpuUsage(0, 0);
        }
        try {
            long busy = Long.parseLong(tokens[1]) + Long.parseLong(tokens[2]) +
                         Long.parseLong(tokens[3]) + Long.parseLong(tokens[5]) +
                         Long.parseLong(tokens[6]) + Long.parseLong(tokens[7]);
            long idle = Long.parseLong(tokens[4]);
            return new CpuUsage(busy, idle);
        } catch (NumberFormatException e) {
            return new CpuUsage(0, 0);
        }
    }

    public static int[] getCpuUsagePercent() {
        List<String> lines = FileUtils.readLines("/proc/stat");
        if (lines == null || lines.size() == 0) {
            return null;
        }

        // The loops below read the first cpuCount lines by index, so this count relies on the cpu
        // lines coming first in the file.
        int cpuCount = 0;
        for (String line : lines) {
            if (line.startsWith("cpu")) {
                cpuCount++;
            }
        }

        List<CpuUsage> firstUsage = new ArrayList<CpuUsage>();
        for (int i = 0; i < cpuCount; i++) {
            firstUsage.add(parseCpuUsage(lines.get(i)));
        }

        try {
            Thread.sleep(500);
        } catch (Exception ignored) {
        }

        lines = FileUtils.readLines("/proc/stat");
        if (lines == null || lines.size() == 0) {
            return null;
        }

        List<CpuUsage> secondUsage = new ArrayList<CpuUsage>();
        for (int i = 0; i < cpuCount; i++) {
            secondUsage.add(parseCpuUsage(lines.get(i)));
        }

        int[] usagePercent = new int[cpuCount];
        for (int i = 0; i < cpuCount; i++) {
            CpuUsage start = firstUsage.get(i);
            CpuUsage end = secondUsage.get(i);
            long busyDelta = end.cpu - start.cpu;
            long totalDelta = (end.cpu + end.idle) - (start.cpu + start.idle);
            // Example: if busy grows by 30 and busy plus idle grows by 120, then 30*100/120 gives
            // 25.
            usagePercent[i] = (int) (busyDelta * 100 / totalDelta);
        }

        return usagePercent;
    }
}
