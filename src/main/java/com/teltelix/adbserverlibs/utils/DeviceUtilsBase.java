/*
 * Empty abstract base; it declares no members for subclasses to inherit.
 */
package com.teltelix.adbserverlibs.utils;

public abstract class DeviceUtilsBase {
}
