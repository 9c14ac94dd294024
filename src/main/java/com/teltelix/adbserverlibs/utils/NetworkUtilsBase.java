package com.teltelix.adbserverlibs.utils;

public abstract class NetworkUtilsBase {
}
