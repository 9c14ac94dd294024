/*
 * Exercises FileUtils' helpers inside a JUnit TemporaryFolder that is removed after each test:
 * recursive delete, directory creation with or without a trailing file name, reading lines, saving
 * a PNG, and renaming in place.
 */
package com.teltelix.adbserverlibs.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void deletePathRemovesATree() throws IOException {
        File root = folder.newFolder("tree");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/file").createNewFile());
        // deletePath removes nested directories and the file inside them, and reports true.
        assertTrue(FileUtils.deletePath(root.getPath()));
        assertFalse(root.exists());
    }

    @Test
    public void makeDirectoriesWithAndWithoutTheFileName() {
        File file = new File(folder.getRoot(), "x/y/photo.png");
        // With true, the last path segment is treated as a file name: only x/y is created, and
        // photo.png itself is not.
        assertTrue(FileUtils.makeDirectories(file.getPath(), true));
        assertTrue(file.getParentFile().isDirectory());
        assertFalse(file.exists());
        // With false, asking for x/y again returns false, because that directory already exists
        // after the first call.
        assertFalse(FileUtils.makeDirectories(file.getParent(), false));
        File dir = new File(folder.getRoot(), "z/w");
        assertTrue(FileUtils.makeDirectories(dir.getPath(), false));
        assertTrue(dir.isDirectory());
    }

    @Test
    public void readLinesGivesEachLineOrNullForAMissingFile() throws IOException {
        File file = folder.newFile("lines.txt");
        Files.write(file.toPath(), "one\ntwo\n".getBytes(StandardCharsets.UTF_8));
        // A trailing newline doesn't add an empty last entry.
        assertEquals(Arrays.asList("one", "two"), FileUtils.readLines(file.getPath()));
        // A missing file gives null, not an empty list.
        assertNull(FileUtils.readLines(new File(folder.getRoot(), "missing").getPath()));
    }

    @Test
    public void saveBitmapWritesAPng() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(folder.getRoot(), "out.png");
        assertTrue(FileUtils.saveBitmap(file.getPath(), bitmap));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // The first four bytes must be the start of the PNG signature.
            assertEquals(4, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        Bitmap read = BitmapFactory.decodeFile(file.getPath());
        assertEquals(4, read.getWidth());
        // Decoding the file gives back the width and the red pixel, so the saved PNG holds the
        // bitmap's content.
        assertEquals(Color.RED, read.getPixel(1, 1));
    }

    @Test
    public void renameFileRenamesInPlace() throws IOException {
        File file = folder.newFile("old.txt");
        // The second argument is a bare name; the file keeps its directory and loses its old name.
        assertTrue(FileUtils.renameFile(file.getPath(), "new.txt"));
        assertTrue(new File(folder.getRoot(), "new.txt").exists());
        assertFalse(file.exists());
    }
}
