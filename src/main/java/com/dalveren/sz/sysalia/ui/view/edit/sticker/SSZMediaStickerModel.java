/*
 * Serializable data holder for one sticker's URL, id and type, all strings, with plain getters,
 * setters and a debug string.
 */
package com.dalveren.sz.sysalia.ui.view.edit.sticker;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SSZMediaStickerModel implements Serializable {
    private String stickUrl;

    private String stickerId;

    private String stickerType;

    /**
     * The no-arg constructor leaves every field null until a setter runs.
     */
    public SSZMediaStickerModel() {
    }

    @Override
    public String toString() {
        // Prints fields in id, URL, type order, each in single quotes, with unset fields shown as
        // null.
        return "SSZMediaStickerModel{" +
                "stickerId='" + stickerId + '\'' +
                ", stickUrl='" + stickUrl + '\'' +
                ", stickerType='" + stickerType + '\'' +
                '}';
    }

    public String getStickUrl() {
        return stickUrl;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getStickerType() {
        return stickerType;
    }

    public void setStickUrl(String stickUrl) {
        this.stickUrl = stickUrl;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }
}
