package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * A text file read for JS: its content and size in bytes.
 */
public class FileData {
    @SerializedName("content")
    private final String content;
    @SerializedName("size")
    private final long size;

    public FileData(String content, long size) {
        this.content = content;
        this.size = size;
    }

    public String getContent() {
        return content;
    }

    public long getSize() {
        return size;
    }
}
