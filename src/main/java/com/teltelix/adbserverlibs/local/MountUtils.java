/*
 * Finds storage mount points by scanning /proc/mounts: readLines loads the file line by line and
 * getMountedVolumePaths keeps the mount point, the second space-separated field, of each line
 * passing the storage filters. Where a mount point is not accessible it substitutes an accessible
 * mount from another line containing the same directory name, and it returns at most one path per
 * name, in file order.
 */
package com.teltelix.adbserverlibs.local;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MountUtils {

    /**
     * 获取已挂载的卷的路径
     *
     * @return
     */
    public static List<String> getMountedVolumePaths() {
        List<String> mountData = MountUtils.readLines("/proc/mounts");

        List<String> volumes = new ArrayList<>();
        HashMap<String, String> volumeUsedMap = new HashMap<>();


        for (String line : mountData) {
            if (TextUtils.isEmpty(line)) continue;
            // Keeps lines whose device is under /dev/block/vold/public, or that mention /storage/
            // anywhere but not /storage/emulated or /storage/self.
            if (line.startsWith("/dev/block/vold/public")
                    || (line.contains("/storage/")
                    && !line.contains("/storage/emulated")
                    && !line.contains("/storage/self"))) {
                String[] fields = line.split(" ");
                String volumePath = fields[1].trim();
                File dir = new File(volumePath);
                String name = dir.getName();

                // A mount point counts as inaccessible only when it is neither readable nor
                // executable.
                if (!dir.canRead() && !dir.canExecute()) {
                    // 挂载点不可访问时，寻找同名的可访问挂载点
                    for (String same : mountData) {
                        // A substring match on any line, including the inaccessible line itself,
                        // which then fails the access check; the first accessible match ends the
                        // search even when its name is already recorded.
                        if (same.contains(name)) {
                            String[] sameFields = same.split(" ");
                            String samePath = sameFields[1].trim();

                            File sameDir = new File(samePath);
                            if (sameDir.canRead() || sameDir.canExecute()) {
                                if (!volumeUsedMap.containsKey(name)) {
                                    volumeUsedMap.put(name, samePath);
                                    volumes.add(samePath);
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // volumeUsedMap deduplicates by name: if /mnt/x/usb1 and /storage/usb1 are
                    // both accessible, only the one listed first is returned.
                    if (!volumeUsedMap.containsKey(name)) {
                        volumeUsedMap.put(name, volumePath);
                        volumes.add(volumePath);
                    }
                }
            }

        }
        return volumes;
    }

    public static List<String> readLines(String filename) {
        File file = new File(filename);
        // Reads only regular files; a missing path or a read error returns null rather than an
        // empty list.
        if (file.isFile()) {
            List<String> lines = new ArrayList<>();
            BufferedReader bufReader = null;
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(file);
                bufReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufReader.readLine()) != null) {
                    lines.add(line);
                }
                bufReader.close();
                fileReader.close();
                return lines;
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // On success the readers are closed a second time here; closing an already closed
                // reader has no effect.
                try {
                    if (bufReader != null) {
                        bufReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fileReader != null) {
                        fileReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
