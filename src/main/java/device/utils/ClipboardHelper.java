package device.utils;

import android.app.Instrumentation;
import android.os.Build;
import android.view.KeyEvent;

import com.genymobile.scrcpy.device.Device;
import com.genymobile.scrcpy.util.Ln;

public abstract class ClipboardHelper {

    /**
     * Sets the device clipboard and optionally injects a paste key press. The paste is still sent
     * when setting the clipboard fails; the return value reports only the clipboard result.
     */
    public static boolean setClipboard(String text, boolean paste) {
        boolean ok = Device.setClipboardText(text);
        if (ok) {
            Ln.i("Device clipboard set");
        }

        // On Android >= 7, also press the PASTE key if requested
        if (paste && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
            pressPasteKey();
        }

        return ok;
    }

    /**
     * Use key events to process copy and paste requests available since Android 7 (API 24)
     */
    private static void pressPasteKey() {
        Instrumentation inst = new Instrumentation();
        // Blocks until the down and up events have been delivered.
        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_PASTE);

    }

}
