/*
 * Robolectric tests check how MimeTypeRegistry sorts paths into numeric categories, and check the
 * shell commands that FileOpener and StorageCommands print. Each test calls
 * LocalFileManager.getInstance before the code under test runs. Each open call is wrapped in a
 * Callable and passed to logOf, which captures standard output while the call runs, asserts the
 * returned boolean and returns the printed text for substring checks.
 */
package file.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.teltelix.adbserverlibs.local.BaseFileEntity;
import com.teltelix.adbserverlibs.local.LocalFileEntity;
import com.teltelix.adbserverlibs.local.LocalFileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import device.utils.StorageCommands;

@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {

    @Test
    public void categoriesComeFromTheDefaultTable() {
        Context context = RuntimeEnvironment.getApplication();
        LocalFileManager.getInstance(context);
        MimeTypeRegistry registry = MimeTypeRegistry.getInstance(context);
        // The extension is uppercase here, so the match is expected to ignore case.
        assertEquals(3, registry.getCategory("/sdcard/Photo.JPG"));
        assertEquals(4, registry.getCategory("/sdcard/song.mp3"));
        assertEquals(5, registry.getCategory("/sdcard/clip.mkv"));
        assertEquals(7, registry.getCategory("/sdcard/app.apk"));
        // A leading dot is expected to give 0 even though the extension is a known image type.
        assertEquals(0, registry.getCategory("/sdcard/.hidden.png"));
        assertEquals(2, registry.getCategory("/sdcard/notes.xyz"));
        // An unknown extension and a missing extension are both expected to give 2, while the
        // empty path on the next line gives 1.
        assertEquals(2, registry.getCategory("/sdcard/README"));
        assertEquals(1, registry.getCategory(""));
    }

    @Test
    public void openFileHandsTheShellAViewCommandOnlyWhenAViewerResolves() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        LocalFileManager.getInstance(context);
        final BaseFileEntity image = new LocalFileEntity("/sdcard/Pictures/cat.png", BaseFileEntity.PATH_TYPE_LOCAL_FILE);
        Callable<Boolean> open = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FileOpener.openFile(context, image);
            }
        };

        // No activity is registered yet, so the call must return false and print no start command.
        String withoutViewer = logOf(open, false);
        assertFalse(withoutViewer.contains("am start"));

        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        // The filter matches the view intent on action, default category, file scheme and an image
        // type, so the intent can now resolve.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("image/*");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        String log = logOf(open, true);
        assertTrue(log, log.contains("am start  -d 'file:///sdcard/Pictures/cat.png'  -t 'image/*' -a 'android.intent.action.VIEW'"));
        // An empty path must still fail even though a viewer now exists.
        assertFalse(FileOpener.openFile(context, new LocalFileEntity("", BaseFileEntity.PATH_TYPE_LOCAL_FILE)));
    }

    @Test
    public void openDirectoryHandsTheShellTheDocumentsCommand() throws Exception {
        // The space in the folder name shows up as %20 in the expected URI, and the slash and
        // colon as %2F and %3A.
        final File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/My Camera");
        // The directory must exist, because a missing one is expected to return false.
        assertTrue(dir.mkdirs());
        String log = logOf(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StorageCommands.openDirectory(dir.getPath());
            }
        }, true);
        assertTrue(log, log.contains("am start -a android.intent.action.VIEW -d \"content://com.android.externalstorage.documents/document/primary%3ADCIM%2FMy%20Camera\" -t \"vnd.android.document/directory\""));
        assertFalse(StorageCommands.openDirectory(new File(dir, "missing").getPath()));
    }

    /** Runs the call, asserts what it returned and gives what it logged. */
    private static String logOf(Callable<Boolean> call, boolean expected) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush sends each printed line straight into the buffer, and UTF-8 matches the
        // decoding below.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        try {
            assertEquals(expected, call.call());
        } finally {
            // Restoring in finally keeps a failed assertion from leaving later tests with captured
            // output.
            System.setOut(console);
        }
        return log.toString("UTF-8");
    }
}
