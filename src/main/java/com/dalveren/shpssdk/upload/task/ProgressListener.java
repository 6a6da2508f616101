package com.dalveren.shpssdk.upload.task;

/**
 * Called once with zero transferred before a file's bytes are read, then after each buffer
 * written.
 */
public interface ProgressListener {
    /**
     * Reports write progress of a file.
     *
     * @param key         index of the file being written
     * @param transferred bytes written so far
     * @param count       total size of the file in bytes
     */
    void onProgress(int key, long transferred, long count);
}
