/*
 * One audio stream's type, level range, current level and mute flag.
 */
package com.teltelix.adbserverlibs.model;

public class Volume {
    public int streamType;
    public int minValue;
    public int maxValue;
    public int value;
    public boolean isMute;
}
