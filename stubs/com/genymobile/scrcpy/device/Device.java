/*
 * Returns false only when no clipboard service is found, otherwise true.
 */
package com.genymobile.scrcpy.device;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.teltelix.adbserverlibs.utils.AppContextHolder;

/**
 * Stand-in for the device class of the host program that loads this library; it is not served by
 * any registry. Only the member that the library calls: the clipboard goes through the
 * application context's ClipboardManager.
 */
public final class Device {

    private Device() {
    }

    public static boolean setClipboardText(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
