package com.teltelix.adbserverlibs.local;

import java.util.List;

/**
 * File: FileListCallback.java
 * Description: 文件列表回调
 */
public interface FileListCallback {
    /**
     * The list is raw; LocalFileManager fills it with BaseFileEntity objects, and empty when the
     * directory can't be listed.
     */
    void onListed(List entities);
}
