/*
 * Lists local storage for callers: a single shared instance builds its roots from
 * MountUtils.getMountedVolumePaths when constructed, and listDirectory turns one directory's
 * children into LocalFileEntity records. Each record gets type, size, permission, time and
 * extension details, then the list is sorted with directories first and handed to the callback on
 * the calling thread before listDirectory returns.
 */
package com.teltelix.adbserverlibs.local;

import android.content.Context;

import file.mime.MimeLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 本地文件管理
 */
public class LocalFileManager {

    private Context context;
    /**
     * Synchronized list of root entries, cleared and refilled by reloadVolumes and handed out live
     * by getEntities.
     */
    private List entities;
    private MimeLoader mimeLoader;

    private static LocalFileManager instance;

    //实现接口Comparator，重写函数compare
    //对文件列表按文件夹-文件的优先级进行排序
    private final Comparator entityComparator = new Comparator(){
        public int compareEntities(BaseFileEntity file1, BaseFileEntity file2) {
            // A directory sorts before a file and a file after a directory; any other pair, such
            // as two directories, is ordered by lowercased full path, so /a/B.txt precedes
            // /a/c.txt.
            if (file1.isDirectory && file2.isFile) {
                return -1;
            }
            if (file1.isFile && file2.isDirectory) {
                return 1;
            }
            return file1.path.toLowerCase().compareTo(file2.path.toLowerCase());
        }

        @Override
        public int compare(Object file1, Object file2) {
            return compareEntities((BaseFileEntity) file1, (BaseFileEntity) file2);
        }
    };

    public static String getExtension(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        String ext = "";
        // A dot in last position yields no extension: 'Photo.JPG' gives 'jpg', 'archive.' and
        // 'notes' give an empty string, and '.profile' gives 'profile'.
        if (dot != -1 && dot < path.length() - 1) {
            ext = path.substring(dot + 1).toLowerCase();
        }
        return ext;
    }

    public static String getFileName(String path) {
        File file = new File(path);
        // Returns the last path component, so /storage/usb1 gives usb1.
        return file.getName();
    }

    public static LocalFileManager getInstance(Context context) {
        // Only the first call's context is kept; later arguments are ignored once the instance
        // exists.
        if (instance == null) {
            synchronized (LocalFileManager.class) {
                if (instance == null) {
                    instance = new LocalFileManager(context);
                }
            }
        }
        return instance;
    }

    private LocalFileManager(Context context) {
        this.context = context;
        entities = Collections.synchronizedList(new ArrayList());
        mimeLoader = new MimeLoader(this.context);
        // refresh is private and called only from here, so the roots are loaded once per instance.
        refresh();
    }


    /**
     * 根据已挂载的存储卷重建根目录列表
     */
    private void reloadVolumes() {
        // Clearing first keeps the roots matching the current mount list with no leftover entries.
        entities.clear();
        List<String> mountedVolumePaths = MountUtils.getMountedVolumePaths();
        for (String path : mountedVolumePaths) {
            BaseFileEntity entity = new LocalFileEntity(path, BaseFileEntity.PATH_TYPE_LOCAL_FILE);
            entity.name = getFileName(path);
            entities.add(entity);
        }
    }

    private void refresh() {
        reloadVolumes();
    }

    /**
     * The storage roots, one LocalFileEntity a mounted volume.
     */
    public List getEntities() {
        return entities;
    }

    /**
     * listDirectory, 获取指定某一层的文件列表
     *
     * @param entity
     */
    public void listDirectory(BaseFileEntity entity, FileListCallback callback) {
        // Only type 1 entities are listed; for any other type the method returns without calling
        // the callback.
        if (entity.type == BaseFileEntity.PATH_TYPE_LOCAL_FILE) {
            // The cast throws ClassCastException if a type 1 entity is not a LocalFileEntity.
            entity = (LocalFileEntity) entity;
            List list = new ArrayList();
            File file = new File(entity.path);
            if (!file.exists() || !file.isDirectory()) {
                //文件不存在，或不为文件夹
                callback.onListed(list);
                return;
            }

            File[] files = file.listFiles();

            // listFiles returns null when the directory cannot be read, which also yields an empty
            // list.
            if (files == null) {
                callback.onListed(list);
                return;
            }

            for (File itemFile : files) {
                BaseFileEntity subEntity = new LocalFileEntity(itemFile.getPath(), BaseFileEntity.PATH_TYPE_LOCAL_FILE);
                if (itemFile.isDirectory()) {
                    subEntity.type = BaseFileEntity.PATH_TYPE_LOCAL_FILE;
                    subEntity.isDirectory = true;
                    subEntity.isFile = false;

                    final String[] flist = itemFile.list();

                    if (flist != null) {
                        subEntity.showSize = flist.length;
                        subEntity.childrenCount = flist.length;
                    } else {
                        // An unlistable subdirectory shows 0 and keeps childrenCount at its
                        // default of 0.
                        subEntity.showSize = 0;
                    }
                } else {
                    subEntity.type = 0;
                    subEntity.isDirectory = false;
                    subEntity.isFile = true;
                    subEntity.showSize = itemFile.length();
                }
                subEntity.size = itemFile.length();
                // The permission flags only ever go from false to true, relying on the new
                // entity's false defaults.
                if (itemFile.canExecute()) {
                    subEntity.isExecutable = true;
                }
                if (itemFile.canWrite()) {
                    subEntity.isWriteable = true;
                }
                if (itemFile.canRead()) {
                    subEntity.isReadable = true;
                }

                subEntity.name = itemFile.getName();
                subEntity.updateTime = itemFile.lastModified();
                String extension = getExtension(itemFile.getName());
                subEntity.extension = extension;

                list.add(subEntity);
            }


            Collections.sort(list, entityComparator);
            callback.onListed(list);
        }
    }

}
