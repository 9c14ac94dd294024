/*
 * Whether a server is running, defaulting to false, plus its port as a String.
 */
package com.teltelix.adbserverlibs.model;

public class ServerStatus {

    public boolean isRunning = false;
    public String serverPort;

}
