package file.mime;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.teltelix.adbserverlibs.local.BaseFileEntity;
import com.teltelix.adbserverlibs.utils.Logger;
import com.teltelix.adbserverlibs.utils.ShellUtil;

import java.io.File;
import java.util.List;

public abstract class FileOpener {
    /**
     * Returns true when the query lists at least one activity; MATCH_ALL drops default-only
     * filtering, and MATCH_UNINSTALLED_PACKAGES also counts packages uninstalled with their data
     * kept.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_ALL | PackageManager.MATCH_UNINSTALLED_PACKAGES);
        return list != null && !list.isEmpty();
    }

    public static boolean openFile(Context context, BaseFileEntity baseFileEntity) {
        int category = MimeTypeRegistry.getInstance(context).getCategory(baseFileEntity.path);
        // Codes 0, 1, 2, 7, 8 and any unregistered extension reach the default branch; if
        // registerDefaults has not run, every dotted name gets 2, so every file goes to
        // openDocument.
        switch (category) {
            case 3:
                return openImage(context, baseFileEntity.path);
            case 5:
                return openVideo(context, baseFileEntity.path);
            case 4:
                return openAudio(context, baseFileEntity.path);
            default:
                return openDocument(context, baseFileEntity.path);
        }
    }

    public static boolean openAudio(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "audio/*");
        // The method returns false when no activity can handle the intent and nothing is launched.
        if (canResolveIntent(context, intent)) {
            launchCommand(intent, uri, "audio/*");
            return true;
        }
        return false;
    }

    public static boolean openDocument(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        // The name is taken whole first, so a name without a dot, such as README, is looked up as
        // an extension in full.
        String extension = file.getName();
        if (extension.contains(".")) {
            // MimeTypeMap expects the extension without the leading dot
            extension = extension.substring(extension.lastIndexOf(".") + 1).toLowerCase();
        }
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Example: Report.PDF gives pdf and then application/pdf; an unknown extension gives null,
        // the intent carries only its data, and launchCommand drops the -t argument.
        String type = mime.getMimeTypeFromExtension(extension);
        intent.setDataAndType(uri, type);
        if (canResolveIntent(context, intent)) {
            launchCommand(intent, uri, type);
            return true;
        }
        return false;
    }

    public static boolean openVideo(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "video/*");
        if (canResolveIntent(context, intent)) {
            launchCommand(intent, uri, "video/*");
            return true;
        }
        return false;
    }

    public static boolean openImage(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(path));
        intent.setDataAndType(uri, "image/*");
        if (canResolveIntent(context, intent)) {
            launchCommand(intent, uri, "image/*");
            return true;
        }
        return false;
    }

    /**
     * All four openers build intents without a component, so they take the -a branch with
     * android.intent.action.VIEW; the -n branch serves an intent that names its activity.
     */
    private static void launchCommand(Intent intent, Uri uri, String type) {
        ComponentName componentName = intent.getComponent();
        String action = intent.getAction();
        // A type that the extension does not give is left out of the command.
        String typeArgument = type == null ? "" : "  -t " + shellQuote(type);
        if (componentName != null) {
            String command = "am start  -d " + shellQuote(uri.toString()) + typeArgument + " -n " + shellQuote(componentName.getPackageName() + "/" + componentName.getClassName());
            Logger.logTagged("ThirdPartyOpenHelper", "command:" + command);
            ShellUtil.runCommand(command, false);
        } else {
            String command = "am start  -d " + shellQuote(uri.toString()) + typeArgument + " -a " + shellQuote(action);
            Logger.logTagged("ThirdPartyOpenHelper", "command:" + command);
            ShellUtil.runCommand(command, false);
        }
    }

    /**
     * Wraps the value in single quotes so the shell passes it as one word, turning each inner
     * quote into '\'' (close, escaped quote, reopen); for example it's becomes 'it'\''s', and a
     * null becomes the text null.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }
}
