/*
 * Maps lowercase file extensions, stored with their leading dot, to a MIME type and a small
 * integer category, and classifies paths by that table. One shared instance is made lazily by
 * getInstance. Its map starts empty and is filled only by registerDefaults, which MimeLoader
 * calls, so lookups made before that treat every dotted name as unknown. getCategory(String) deals
 * with empty input and hands off to getCategory(File), which checks the name for a leading dot,
 * then for any dot, and then looks up the last extension.
 */
package file.mime;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class MimeTypeRegistry {
    /**
     * Created once; later getInstance calls return it whatever Context they pass.
     */
    private static MimeTypeRegistry instance;
    private Context context;
    /**
     * Keyed by extension including the dot, such as .mp4; a second put for the same key replaces
     * the first entry.
     */
    private HashMap<String, MimeEntry> mimeTypes;

    private MimeTypeRegistry(Context context) {
        this.context = context;
        mimeTypes = new HashMap<>();

    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check keeps two first callers racing here from each building one.
     */
    public static MimeTypeRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (MimeTypeRegistry.class) {
                if (instance == null) {
                    instance = new MimeTypeRegistry(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns 1 for null, 0 for a name starting with a dot, 2 for a name with no dot or an
     * unregistered extension, and otherwise the registered category; only the name is read, so a
     * directory is classified the same way.
     */
    public int getCategory(File file) {
        if (file == null) {
            return 1;
        }
        String fileName = file.getName();
        // Checked before the dot test, so .nomedia gives 0 instead of being looked up as an
        // extension.
        if (fileName.startsWith(".")) {
            return 0;
        }
        if (!fileName.contains(".")) {
            return 2;
        }

        // Takes everything from the last dot and lowercases it: Clip.MP4 gives .mp4 and category
        // 5, backup.tar.gz gives .gz, which is unregistered and so 2, and a name ending in a dot
        // gives just the dot, also 2.
        String extension = fileName.substring(fileName.lastIndexOf(".")).toLowerCase();

        if (mimeTypes.containsKey(extension)) {
            return mimeTypes.get(extension).category;
        }

        return 2;
    }

    /**
     * Null and empty both return 1; otherwise only the last path component counts, so /a.b/c has
     * no dot in its name and gives 2.
     */
    public int getCategory(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 1;
        }
        return getCategory(new File(filePath));
    }

    // Categories: 3 image, 4 audio, 5 video, 7 apk, 8 archive
    public void registerDefaults() {
        // Each call re-puts the same keys with equal entries, so a second call leaves the table as
        // it was.
        mimeTypes.put(".png", new MimeEntry(".png", "image/png", 3));
        mimeTypes.put(".gif", new MimeEntry(".gif", "image/gif", 3));
        mimeTypes.put(".jpg", new MimeEntry(".jpg", "image/jpeg", 3));
        mimeTypes.put(".jpeg", new MimeEntry(".jpeg", "image/jpeg", 3));
        mimeTypes.put(".bmp", new MimeEntry(".bmp", "image/bmp", 3));
        mimeTypes.put(".tiff", new MimeEntry(".tiff", "image/tiff", 3));
        mimeTypes.put(".tif", new MimeEntry(".tif", "image/tiff", 3));
        mimeTypes.put(".ico", new MimeEntry(".ico", "image/x-icon", 3));

        mimeTypes.put(".mp3", new MimeEntry(".mp3", "audio/mpeg", 4));
        mimeTypes.put(".mp2", new MimeEntry(".mp2", "audio/mpeg", 4));
        mimeTypes.put(".mpga", new MimeEntry(".mpga", "audio/mpeg", 4));
        mimeTypes.put(".m4a", new MimeEntry(".m4a", "audio/mp4a-latm", 4));
        mimeTypes.put(".m4p", new MimeEntry(".m4p", "audio/mp4a-latm", 4));
        mimeTypes.put(".wav", new MimeEntry(".wav", "audio/wav", 4));
        mimeTypes.put(".ogg", new MimeEntry(".ogg", "audio/x-ogg", 4));
        mimeTypes.put(".mid", new MimeEntry(".mid", "audio/mid", 4));
        mimeTypes.put(".midi", new MimeEntry(".midi", "audio/midi", 4));
        mimeTypes.put(".amr", new MimeEntry(".amr", "audio/amr", 4));
        mimeTypes.put(".aac", new MimeEntry(".aac", "audio/x-aac", 4));
        mimeTypes.put(".m3u", new MimeEntry(".m3u", "audio/x-mpegurl", 4));
        mimeTypes.put(".ram", new MimeEntry(".ram", "audio/x-pn-realaudio", 4));
        mimeTypes.put(".ra", new MimeEntry(".ra", "audio/x-pn-realaudio", 4));
        mimeTypes.put(".aif", new MimeEntry(".aif", "audio/x-aiff", 4));
        mimeTypes.put(".aiff", new MimeEntry(".aiff", "audio/x-aiff", 4));
        mimeTypes.put(".mmf", new MimeEntry(".mmf", "audio/mmf", 4));
        mimeTypes.put(".flac", new MimeEntry(".flac", "audio/flac", 4));
        mimeTypes.put(".ac3", new MimeEntry(".ac3", "audio/ac3", 4));
        mimeTypes.put(".ape", new MimeEntry(".ape", "audio/ape", 4));
        mimeTypes.put(".cda", new MimeEntry(".cda", "audio/cda", 4));
        mimeTypes.put(".au", new MimeEntry(".au", "audio/au", 4));

        // .apk is the only category-7 entry.
        mimeTypes.put(".apk", new MimeEntry(".apk", "application/vnd.android.package-archive", 7));


        mimeTypes.put(".mpeg", new MimeEntry(".mpeg", "video/mpeg", 5));
        mimeTypes.put(".mpg", new MimeEntry(".mpg", "video/mpeg", 5));
        mimeTypes.put(".mpe", new MimeEntry(".mpe", "video/mpeg", 5));
        mimeTypes.put(".mov", new MimeEntry(".mov", "video/quicktime", 5));
        mimeTypes.put(".qt", new MimeEntry(".qt", "video/quicktime", 5));
        // .mp4 is stored with video/mpeg; getCategory reads only the category, so it still
        // classifies as video.
        mimeTypes.put(".mp4", new MimeEntry(".mp4", "video/mpeg", 5));
        mimeTypes.put(".3gp", new MimeEntry(".3gp", "video/3gpp", 5));
        mimeTypes.put(".3gpp", new MimeEntry(".3gpp", "video/3gpp", 5));

        mimeTypes.put(".m4u", new MimeEntry(".m4u", "video/vnd.mpegurl", 5));
        mimeTypes.put(".mxu", new MimeEntry(".mxu", "video/vnd.mpegurl", 5));
        mimeTypes.put(".flv", new MimeEntry(".flv", "video/flv", 5));
        mimeTypes.put(".wmx", new MimeEntry(".wmx", "video/x-ms-wmv", 5));
        mimeTypes.put(".avi", new MimeEntry(".avi", "video/x-msvideo", 5));
        mimeTypes.put(".hlv", new MimeEntry(".hlv", "video/hlv", 5));
        mimeTypes.put(".m3u8", new MimeEntry(".m3u8", "video/m3u8", 5));
        mimeTypes.put(".mkv", new MimeEntry(".mkv", "video/mkv", 5));
        mimeTypes.put(".rm", new MimeEntry(".rm", "video/rm", 5));
        mimeTypes.put(".rmvb", new MimeEntry(".rmvb", "video/rmvb", 5));
        mimeTypes.put(".ts", new MimeEntry(".ts", "video/ts", 5));
        mimeTypes.put(".dbmv", new MimeEntry(".dbmv", "video/dbmv", 5));
        mimeTypes.put(".f4v", new MimeEntry(".f4v", "video/f4v", 5));
        mimeTypes.put(".ogm", new MimeEntry(".ogm", "video/ogm", 5));
        mimeTypes.put(".dat", new MimeEntry(".dat", "video/dat", 5));
        mimeTypes.put(".divx", new MimeEntry(".divx", "video/divx", 5));
        mimeTypes.put(".asf", new MimeEntry(".asf", "video/asf", 5));
        // This second .mov put replaces the earlier one, so .mov ends up as video/mov, still
        // category 5.
        mimeTypes.put(".mov", new MimeEntry(".mov", "video/mov", 5));
        mimeTypes.put(".vob", new MimeEntry(".vob", "video/vob", 5));
        mimeTypes.put(".h264", new MimeEntry(".h264", "video/h264", 5));
        mimeTypes.put(".mp4v", new MimeEntry(".mp4v", "video/mp4v", 5));
        mimeTypes.put(".m2ts", new MimeEntry(".m2ts", "video/m2ts", 5));
        mimeTypes.put(".evo", new MimeEntry(".evo", "video/evo", 5));
        mimeTypes.put(".tp", new MimeEntry(".tp", "video/tp", 5));

        // .ab is the only category-8 entry; openFile has no branch for 8, so such a file reaches
        // openDocument.
        mimeTypes.put(".ab",new MimeEntry(".ab","zip/zip",8));
    }
    /**
     * One table value: the extension with its dot, the MIME type string, and the category code
     * that getCategory returns.
     */
    public static class MimeEntry {
        public String extension;
        public String mimeType;
        public int category;

        public MimeEntry(String extension, String mimeType, int category) {
            this.extension = extension;
            this.mimeType = mimeType;
            this.category = category;
        }
    }
}
