/*
 * Pairs a CPU counter with an idle counter, both publicly writable.
 */
package com.teltelix.adbserverlibs.model;

public class CpuUsage {
    public long cpu;
    public long idle;

    public CpuUsage(long cpu, long idle) {
        this.cpu = cpu;
        this.idle = idle;
    }
}
