/*
 * Holds a list of media template file entries and a zip file path, and can copy itself so that the
 * copy gets its own list of cloned entries while sharing the same path string.
 */
package com.dalveren.sz.sysalia.template;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class SSZMediaTemplateData implements Serializable, Cloneable {

    private List<SSZMediaTemplateFile> mediaFileList = new ArrayList<>();
    private String zipFilePath;

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so both objects would share one list; the loop
        // below swaps in a new list of per-entry clones. mediaFileList must be non-null here.
        SSZMediaTemplateData data = (SSZMediaTemplateData) super.clone();
        List<SSZMediaTemplateFile> clonedFiles = new ArrayList<>();
        for (SSZMediaTemplateFile fileInfo : mediaFileList) {
            SSZMediaTemplateFile file = (SSZMediaTemplateFile) fileInfo.clone();
            clonedFiles.add(file);
        }
        data.mediaFileList = clonedFiles;
        return data;
    }

    /**
     * Null entries are dropped, so a list built only through this method holds no nulls.
     */
    public void addMediaTemplateFile(SSZMediaTemplateFile mediaFile) {

        if (mediaFile == null) {
            return;
        }

        mediaFileList.add(mediaFile);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this object.
     */
    public List<SSZMediaTemplateFile> getMediaFileList() {
        return mediaFileList;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public void setMediaFileList(List<SSZMediaTemplateFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }
}
