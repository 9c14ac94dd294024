/*
 * Static file helpers for recursive deletion, directory creation, line reading, PNG saving and
 * in-place renaming. Most of them report failure as false or null. deletePath drives the recursive
 * delete, and readLines supplies the /proc/stat lines that CpuUsageCalculator samples.
 */
package com.teltelix.adbserverlibs.utils;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class FileUtils {
    public static boolean deletePath(String fileOrDirectory) {
        return deleteRecursive(new File(fileOrDirectory), null);
    }

    /**
     * Deletes depth first, because a directory must be empty before delete succeeds, and stops at
     * the first child that fails. A path equal to an ignorePaths entry is kept and counted as
     * success, though its parent directory then cannot be removed.
     */
    private static boolean deleteRecursive(File fileOrDirectory, List<String> ignorePaths) {
        if (fileOrDirectory.isDirectory()) {
            // list() returns null on an I/O error, which counts as a failure.
            String[] fileNames = fileOrDirectory.list();
            if (fileNames == null) {
                return false;
            }
            for (int i = 0; i < fileNames.length; i++) {
                if (!deleteRecursive(new File(fileOrDirectory, fileNames[i]), ignorePaths)) {
                    return false;
                }
            }
        }
        if (ignorePaths != null && ignorePaths.size() != 0) {
            for (String path : ignorePaths) {
                if (path != null && path.equals(fileOrDirectory.getPath())) {
                    return true;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Returns true when the target directory was missing, whether or not mkdirs then succeeds, and
     * false when it already exists. With removeFilename set, "/a/b/c.png" yields the directory
     * "/a/b".
     */
    public static boolean makeDirectories(String path, boolean removeFilename) {
        File file = new File(path);
        String dirPath = removeFilename ? file.getParent() : path;
        File directory = new File(dirPath);
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for a missing path, a non-regular file or a read error, and an empty list for
     * an empty file.
     */
    public static List<String> readLines(String fileName) {
        File file = new File(fileName);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        List<String> lines = new ArrayList<String>();
        BufferedReader br = null;
        String str = null;
        try {
            br = new BufferedReader(new FileReader(file));
            while ((str = br.readLine()) != null) {
                lines.add(str);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lines;
    }

    /**
     * Writes the bitmap as PNG, where the quality argument has no effect. A null or recycled
     * bitmap returns false without creating the file.
     */
    public static boolean saveBitmap(String path, Bitmap bm) {
        if (bm == null || bm.isRecycled()) {
            return false;
        }
        try {
            File file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            boolean compressed = bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return compressed;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The new name is resolved inside the source file's own directory, so the file is renamed in
     * place.
     */
    public static boolean renameFile(String src, String newName) {
        File srcFile = new File(src);
        return srcFile.renameTo(new File(srcFile.getParent(), newName));
    }
}
