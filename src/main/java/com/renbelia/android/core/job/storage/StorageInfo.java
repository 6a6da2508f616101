/*
 * Holds one storage snapshot for reporting: the largest app files and directories, the total and
 * available bytes of external storage and of the system partition, and the total bytes of the
 * app's own files. Sizes are in bytes. The external values stay 0 when StorageTask finds no
 * mounted external storage.
 */
package com.renbelia.android.core.job.storage;

import java.util.ArrayList;
import java.util.List;

import task.model.AbstractTask;
import com.google.gson.annotations.SerializedName;

public class StorageInfo extends AbstractTask {
    //TOP N Size
    @SerializedName("topFile")
    public final List<FileEntry> topFiles = new ArrayList<>();
    /**
     * Like topFiles, StorageTask keeps at most five entries here, sorted largest first.
     */
    @SerializedName("topDir")
    public final List<FileEntry> topDirs = new ArrayList<>();
    //外部总空间
    @SerializedName("externalTotalSize")
    public long externalTotalSize = 0;
    //外部可用空间
    @SerializedName("externalAvailSize")
    public long externalAvailSize = 0;
    //内部总空间
    @SerializedName("rootTotalSize")
    public long rootTotalSize = 0;
    //内部可用空间
    @SerializedName("rootAvailSize")
    public long rootAvailSize = 0;
    //应用占用空间
    @SerializedName("appUsedSize")
    public long appUsedSize = 0;

    public StorageInfo() {
        super("storage");
    }

    public static class FileEntry {
        //File or Directory or else
        @SerializedName("path")
        public String path;
        //最后修改时间
        @SerializedName("lastModify")
        public long lastModify;
        //文件或者文件夹大小
        @SerializedName("size")
        public long size;

        public FileEntry(String path, long lastModify, long size) {
            this.path = path;
            this.lastModify = lastModify;
            this.size = size;
        }
    }
}
