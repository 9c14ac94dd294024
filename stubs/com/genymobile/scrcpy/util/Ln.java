/*
 * Prints each message to standard output.
 */
package com.genymobile.scrcpy.util;

/**
 * Stand-in for the log class of the host program that loads this library; it is not served by any
 * registry. Only the member that the library calls: it prints the message.
 */
public final class Ln {

    private Ln() {
    }

    public static void i(String message) {
        System.out.println("INFO: " + message);
    }
}
