/*
 * Tests LocalFileManager and MountUtils against a shadowed /proc/mounts that points at a temp
 * directory, lists real temp directories, and round-trips LocalFileEntity through a Parcel. The
 * library package is listed under instrumentedPackages because Robolectric only applies shadows to
 * classes it instruments. With that in place, MountUtils.readLines is replaced for the whole
 * class, and getMountedVolumePaths and getEntities both see the fake mount lines. The list helper
 * collects whatever listDirectory hands to its callback.
 */
package com.teltelix.adbserverlibs.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalFileManagerTest.ShadowMountUtils.class,
        instrumentedPackages = "com.teltelix.adbserverlibs.local")
public class LocalFileManagerTest {

    /** Stands for the device's /proc/mounts; every other file is read for real. */
    @Implements(MountUtils.class)
    public static class ShadowMountUtils {
        /**
         * Created lazily on the first read and kept static, so every later call and every test in
         * the same run sees the same volume path.
         */
        static File volume;

        @Implementation
        public static List<String> readLines(String filename) throws IOException {
            // Only /proc/mounts gets lines from this shadow; any other filename returns null.
            if (!"/proc/mounts".equals(filename)) {
                return null;
            }
            if (volume == null) {
                // The path ends in storage/ABCD-1234 under a fresh temp directory, so it exists on
                // disk and its last segment is the name the root test expects.
                volume = new File(Files.createTempDirectory("mounts").toFile(), "storage/ABCD-1234");
                volume.mkdirs();
            }
            // The lines are an emulated fuse mount, a vfat mount under /mnt/media_rw, a fuse mount
            // on the temp volume, and an empty line. From these, getMountedVolumePaths is expected
            // to yield only the temp volume path, once.
            return Arrays.asList(
                    "/dev/fuse /storage/emulated fuse rw 0 0",
                    "/dev/block/vold/public:179,65 /mnt/media_rw/ABCD-1234 vfat rw 0 0",
                    "/dev/fuse " + volume.getPath() + " fuse rw 0 0",
                    "");
        }
    }

    @Test
    public void storageRootsAreHandedOn() {
        List<String> paths = MountUtils.getMountedVolumePaths();
        List roots = LocalFileManager.getInstance(RuntimeEnvironment.getApplication()).getEntities();
        // Each mounted path becomes one root entity, so the two counts must match.
        assertEquals(paths.size(), roots.size());
        BaseFileEntity root = (BaseFileEntity) roots.get(0);
        assertEquals(paths.get(0), root.path);
        assertEquals(BaseFileEntity.PATH_TYPE_LOCAL_FILE, root.type);
        // The root's name is the last segment of its path, ABCD-1234, and its type is the
        // local-file type.
        assertEquals("ABCD-1234", root.name);
    }

    @Test
    public void mountsSkipEmulatedAndSwapAnUnreachablePointForAReadableOneOnce() {
        List<String> paths = MountUtils.getMountedVolumePaths();
        // Compares the exact list, so an extra copy of the path or the emulated mount would fail
        // the test.
        assertEquals(Arrays.asList(ShadowMountUtils.volume.getPath()), paths);
    }

    @Test
    public void listDirectorySortsDirectoriesFirstAndFillsSizes() throws IOException {
        // The tree is: directory B with two subdirectories, an empty directory a, a 3-byte file
        // C.TXT and an empty file b.png.
        File dir = Files.createTempDirectory("list").toFile();
        new File(dir, "B/one").mkdirs();
        new File(dir, "B/two").mkdirs();
        new File(dir, "a").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "C.TXT"))) {
            out.write(new byte[]{1, 2, 3});
        }
        new File(dir, "b.png").createNewFile();

        List<BaseFileEntity> listed = list(dir.getPath());
        List<String> names = new ArrayList<>();
        for (BaseFileEntity entity : listed) {
            names.add(entity.name);
        }
        // Directories come first (a, B) and then files (b.png, C.TXT). Within each group the order
        // ignores case, which is why a comes before B and b.png before C.TXT.
        assertEquals(Arrays.asList("a", "B", "b.png", "C.TXT"), names);
        BaseFileEntity b = listed.get(1);
        assertTrue(b.isDirectory);
        // For a directory, showSize and childrenCount are both its entry count, 2 for B. For a
        // file, showSize is the byte length, 3 for C.TXT, and the extension comes out lower-cased
        // as txt.
        assertEquals(2, b.showSize);
        assertEquals(2, b.childrenCount);
        BaseFileEntity text = listed.get(3);
        assertTrue(text.isFile);
        assertEquals(3, text.showSize);
        assertEquals("txt", text.extension);

        // A path that doesn't exist yields no entities, whether the callback gets an empty list or
        // is never called.
        assertTrue(list(new File(dir, "missing").getPath()).isEmpty());
    }

    @Test
    public void parcelKeepsEveryFieldAndTheClass() {
        LocalFileEntity entity = new LocalFileEntity("/sdcard/a.mp3", BaseFileEntity.PATH_TYPE_LOCAL_FILE);
        entity.name = "a.mp3";
        entity.isReadable = true;
        entity.isExecutable = true;
        entity.isFile = true;
        entity.showSize = 11;
        entity.updateTime = 12;
        entity.size = 13;
        entity.extension = "mp3";
        entity.childrenCount = 14;
        Parcel parcel = Parcel.obtain();
        entity.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first written value instead of
        // from the end.
        parcel.setDataPosition(0);
        Object copy = LocalFileEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // CREATOR must rebuild the LocalFileEntity subclass itself, not a base type.
        assertEquals(LocalFileEntity.class, copy.getClass());
        LocalFileEntity read = (LocalFileEntity) copy;
        // isWriteable and isDirectory were never set, so they come back false. The 1 in the type
        // slot is the value PATH_TYPE_LOCAL_FILE must hold for this assertion to pass.
        assertArrayEquals(new Object[]{"/sdcard/a.mp3", "a.mp3", 1, true, false, true, false, true, 11L, 12L, 13L, "mp3", 14L},
                new Object[]{read.path, read.name, read.type, read.isReadable, read.isWriteable, read.isExecutable,
                        read.isDirectory, read.isFile, read.showSize, read.updateTime, read.size, read.extension, read.childrenCount});
    }

    /**
     * The result is read right after listDirectory returns, with no waiting, so this helper only
     * sees entities delivered before the call returns.
     */
    private static List<BaseFileEntity> list(String path) {
        final List<BaseFileEntity> result = new ArrayList<>();
        LocalFileManager.getInstance(RuntimeEnvironment.getApplication()).listDirectory(
                new LocalFileEntity(path, BaseFileEntity.PATH_TYPE_LOCAL_FILE), new FileListCallback() {
                    @Override
                    public void onListed(List entities) {
                        result.addAll(entities);
                    }
                });
        return result;
    }
}
