/*
 * Prints messages to standard output, optionally prefixed by a tag and colon.
 */
package com.teltelix.adbserverlibs.utils;

public abstract class Logger {
    public static void log(String msg) {
        System.out.println(msg);
    }
    public static void logTagged(String tag, String msg) {
        System.out.println(tag+":"+msg);
    }
}
