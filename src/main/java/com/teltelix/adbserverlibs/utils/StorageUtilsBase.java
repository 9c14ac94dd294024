/*
 * Empty abstract base; no storage-related members are declared here.
 */
package com.teltelix.adbserverlibs.utils;

public abstract class StorageUtilsBase {
}
