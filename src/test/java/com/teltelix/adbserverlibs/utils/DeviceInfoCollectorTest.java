/*
 * Fixes build fields, memory figures, data-partition stats and two sensors through Robolectric
 * shadows, then checks the strings DeviceInfoCollector formats from them. A second test checks
 * that CpuUsageCalculator reports one percentage for each cpu line of the host's /proc/stat.
 */
package com.teltelix.adbserverlibs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import com.teltelix.adbserverlibs.model.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {

    @Test
    public void deviceInfoGathersBuildMemoryStorageAndSensors() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        ShadowBuild.setModel("Model X");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setVersionRelease("15");
        ShadowBuild.setSupportedAbis(new String[]{"arm64-v8a"});
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3 GiB of total memory is expected to read "3GB" and 1536 MiB available to read "1.5GB",
        // so sizes are divided in steps of 1024.
        memory.totalMem = 3L * 1024 * 1024 * 1024;
        memory.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Registers 1000 blocks in total with 250 free and 250 available. The expected strings
        // match 4096-byte blocks: 4,096,000 bytes reads 3.91MB, 1,024,000 bytes free reads 1000KB,
        // 3,072,000 bytes used reads 2.93MB, and 750 of 1000 blocks gives 75%.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (String name : new String[]{"Accel", "Gyro"}) {
            // Each sensor gets a name so the joined list reads "Accel, Gyro" in the order they
            // were added.
            Sensor sensor = ShadowSensor.newInstance(name.equals("Accel") ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_GYROSCOPE);
            shadowOf(sensor).setName(name);
            shadowOf(sensors).addSensor(sensor);
        }

        DeviceInfo info = DeviceInfoCollector.getDeviceInfo(context);

        assertEquals("Model X", info.model);
        assertEquals("Maker", info.manufacturer);
        assertEquals("15", info.androidVersion);
        // abi holds the supported ABI array written as JSON text.
        assertEquals("[\"arm64-v8a\"]", info.abi);
        assertEquals("3GB", info.totalMemory);
        assertEquals("1.5GB", info.availableMemory);
        assertEquals("3.91MB", info.storageTotal);
        assertEquals("1000KB", info.storageFree);
        assertEquals("2.93MB", info.storageUsed);
        assertEquals("75%", info.storageUsedPercent);
        assertEquals("Accel, Gyro", info.sensors);
        // cpuNum comes from the host, so the test only checks that it is a positive whole number.
        assertTrue(info.cpuNum, info.cpuNum.matches("[1-9][0-9]*"));
        // Neither wm nor dumpsys exists on this machine.
        assertEquals("N/A", info.screenWidth);
        assertEquals("N/A", info.screenDpi);
        assertEquals("N/A", info.batteryStatus);
        // The battery percent field appends % to the fallback value, which gives N/A%.
        assertEquals("N/A%", info.currentBatteryPercent);
    }

    @Test
    public void cpuUsageGivesOnePercentPerCpuLine() {
        int lines = 0;
        // Counts every /proc/stat line that starts with cpu, so the test depends on the host
        // having that file.
        for (String line : FileUtils.readLines("/proc/stat")) {
            if (line.startsWith("cpu")) {
                lines++;
            }
        }
        int[] usage = CpuUsageCalculator.getCpuUsagePercent();
        assertEquals(lines, usage.length);
        for (int percent : usage) {
            // Every reported value must lie within 0 to 100.
            assertTrue(String.valueOf(percent), percent >= 0 && percent <= 100);
        }
    }
}
