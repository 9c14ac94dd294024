/*
 * Package summary extended with the PID, UID and name of one process.
 */
package com.teltelix.adbserverlibs.model;

public class ProcessEntity extends PackageEntity{
    public int pid;
    public int uid;
    public String processName;
}
