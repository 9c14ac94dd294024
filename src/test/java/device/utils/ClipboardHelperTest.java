/*
 * Checks ClipboardHelper against Robolectric's clipboard, with input injection shadowed so each
 * key event is recorded as its code plus down or up. A plain set must leave no key events. A set
 * with paste, run from a TaskExecutor thread, must send exactly one paste key press and release.
 */
package device.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.hardware.input.InputManagerGlobal;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.teltelix.adbserverlibs.utils.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClipboardHelperTest.ShadowInput.class)
public class ClipboardHelperTest {

    /** Stands for the device's input system: it records the key events injected into it. */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class ShadowInput {
        static final List<String> keys = new ArrayList<>();

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            // Every injected event is cast to KeyEvent, so a non-key event would throw
            // ClassCastException here.
            KeyEvent key = (KeyEvent) event;
            keys.add(key.getKeyCode() + (key.getAction() == KeyEvent.ACTION_DOWN ? " down" : " up"));
            return true;
        }
    }

    private ClipboardManager clipboard;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The recorded keys are static, so they are cleared before each test to keep events from
        // one test out of the next.
        ShadowInput.keys.clear();
    }

    @Test
    public void setClipboardPutsTheText() {
        assertTrue(ClipboardHelper.setClipboard("hello", false));
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowInput.keys.isEmpty());
    }

    @Test
    public void setClipboardWithPasteSendsThePasteKeyFromATaskExecutorThread() throws InterruptedException {
        final AtomicBoolean ok = new AtomicBoolean();
        final CountDownLatch done = new CountDownLatch(1);
        // The latch waits up to 10 seconds for the task, and the AtomicBoolean carries its result
        // back to the test thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ok.set(ClipboardHelper.setClipboard("pasted", true));
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok.get());
        assertEquals("pasted", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The list must be exactly one KEYCODE_PASTE down followed by one up, with nothing else.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_PASTE + " down", KeyEvent.KEYCODE_PASTE + " up"), ShadowInput.keys);
    }
}
