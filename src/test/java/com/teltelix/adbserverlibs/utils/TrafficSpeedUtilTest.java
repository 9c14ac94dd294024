/*
 * Replaces TrafficStats' total byte counters with settable statics, so the test can drive the
 * change that getSpeed measures between two calls. It also checks the unit steps of formatSpeed.
 */
package com.teltelix.adbserverlibs.utils;

import static org.junit.Assert.assertEquals;

import android.net.TrafficStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrafficSpeedUtilTest.ShadowCounters.class)
public class TrafficSpeedUtilTest {

    /** Stands for the device's byte counters. */
    @Implements(TrafficStats.class)
    public static class ShadowCounters {
        /**
         * The counters are static so the test can set them directly, and they keep their values
         * across tests in the same run.
         */
        static long tx;
        static long rx;

        @Implementation
        protected static long getTotalTxBytes() {
            return tx;
        }

        @Implementation
        protected static long getTotalRxBytes() {
            return rx;
        }
    }

    @Test
    public void formatSpeedStepsBy1024() {
        // A negative speed prints 0 B/s. Below 1024 the unit stays B/s, 1536 becomes 1.5 KB/s, and
        // 2.5 MiB becomes 2.5 MB/s. The expected strings use String.format, so the decimal
        // separator follows the default locale.
        assertEquals("0 B/s", TrafficSpeedUtil.formatSpeed(-1));
        assertEquals(String.format("%.1f B/s", 512f), TrafficSpeedUtil.formatSpeed(512));
        assertEquals(String.format("%.1f KB/s", 1.5f), TrafficSpeedUtil.formatSpeed(1536));
        assertEquals(String.format("%.1f MB/s", 2.5f), TrafficSpeedUtil.formatSpeed(2.5f * 1024 * 1024));
    }

    @Test
    public void getSpeedIsTheCountersChangeOverTheTimeBetweenCalls() throws InterruptedException {
        ShadowCounters.tx = 1000;
        ShadowCounters.rx = 5000;
        // The first call only sets the baseline, so its result is ignored.
        TrafficSpeedUtil.getSpeed();
        long start = System.currentTimeMillis();
        Thread.sleep(300);
        ShadowCounters.tx += 30000;
        ShadowCounters.rx += 90000;
        float[] speed = TrafficSpeedUtil.getSpeed();
        // Elapsed time is measured from just after the baseline call. The 10% tolerance covers the
        // gap between this clock and the one getSpeed reads.
        float seconds = (System.currentTimeMillis() - start) / 1000f;
        // speed[0] is transmit and speed[1] is receive, both in bytes per second. For example,
        // 30000 bytes over about 0.3 s is close to 100000.
        assertEquals(30000 / seconds, speed[0], 30000 / seconds * 0.1);
        assertEquals(90000 / seconds, speed[1], 90000 / seconds * 0.1);
    }
}
