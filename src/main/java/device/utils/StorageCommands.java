package device.utils;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.teltelix.adbserverlibs.utils.Logger;
import com.teltelix.adbserverlibs.utils.ShellUtil;

import java.io.File;
import java.io.IOException;

public abstract class StorageCommands {

    /**
     * Maps an absolute path to a path relative to shared storage, for use in a documents URI. For
     * "/storage/emulated/0/DCIM/Camera" the result is "DCIM/Camera"; the root itself yields "".
     */
    private static String getRelativePath(String absolutePath) {
        String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

        File file = new File(absolutePath);
        File sdcard = new File(sdcardRoot);

        try {
            // Get canonical paths to handle any links or relative components
            String canonicalFilePath = file.getCanonicalPath();
            String canonicalSdcardPath = sdcard.getCanonicalPath();

            // If the file is directly in /sdcard, extract just the relative part
            if (canonicalFilePath.startsWith("/sdcard/")) {
                return canonicalFilePath.substring("/sdcard/".length());
            }

            // Try to make the absolute path relative to the sdcard root
            if (canonicalFilePath.startsWith(canonicalSdcardPath)) {
                String relativePath = canonicalFilePath.substring(canonicalSdcardPath.length());
                if (relativePath.startsWith("/")) {
                    relativePath = relativePath.substring(1); // Remove leading slash
                }
                return relativePath;
            }

            // If we can't make it relative, try standard mount points
            String[] potentialPrefixes = {
                    "/storage/emulated/0/",
                    "/mnt/sdcard/"
            };

            for (String prefix : potentialPrefixes) {
                if (canonicalFilePath.startsWith(prefix)) {
                    return canonicalFilePath.substring(prefix.length());
                }
            }

            // Last resort: use the last non-empty path component
            Logger.log("Could not determine relative path for: " + absolutePath);
            // Splitting a canonical path on "/" yields an empty first element, which the backward
            // scan skips.
            String[] pathParts = canonicalFilePath.split("/");
            if (pathParts.length > 0) {
                // Try to use last non-empty part
                for (int i = pathParts.length - 1; i >= 0; i--) {
                    if (!pathParts[i].isEmpty()) {
                        return pathParts[i];
                    }
                }
            }

            // Ultimate fallback
            return new File(absolutePath).getName();

        } catch (IOException e) {
            Logger.log("Error normalizing paths: " + e.getMessage());

            // If we can't get canonical paths, do a best-effort string comparison
            if (absolutePath.startsWith(sdcardRoot)) {
                String relativePath = absolutePath.substring(sdcardRoot.length());
                if (relativePath.startsWith("/")) {
                    relativePath = relativePath.substring(1);
                }
                return relativePath;
            }

            if (absolutePath.startsWith("/sdcard/")) {
                return absolutePath.substring("/sdcard/".length());
            }

            // Otherwise just use the filename
            return new File(absolutePath).getName();
        }
    }

    /**
     * Returns true once the command has been handed to the shell; whether an activity actually
     * opened is not checked. A null or empty path falls back to the shared storage root.
     */
    public static boolean openDirectory(String absolutePath) {
        try {
            if (absolutePath == null || absolutePath.isEmpty()) {
                absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            File file = new File(absolutePath);
            if (file.exists() && file.isDirectory()) {
                String command;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String relativePath = getRelativePath(absolutePath);
                    // Percent-encode the whole path so that it cannot break out of the shell quotes
                    String encodedPath = "primary%3A" + Uri.encode(relativePath);

                    Logger.log("Original relative path: " + relativePath);
                    Logger.log("Encoded path: " + encodedPath);

                    command = "am start -a android.intent.action.VIEW -d \"content://com.android.externalstorage.documents/document/" +
                            encodedPath + "\" -t \"vnd.android.document/directory\"";
                } else {
                    // Below Android 10 the path is not used; a generic picker is opened instead.
                    command = "am start -a android.intent.action.GET_CONTENT -t \"*/*\" ";
                }
                Logger.log("Executing command: " + command);
                ShellUtil.runCommand(command, false);
                return true;
            } else {
                Logger.log("Directory does not exist: " + absolutePath);
                return false;
            }

        } catch (Exception e) {
            Logger.log("Error executing command" + e.getMessage());
            return false;
        }

    }

}
