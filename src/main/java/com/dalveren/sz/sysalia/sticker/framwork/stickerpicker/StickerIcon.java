package com.dalveren.sz.sysalia.sticker.framwork.stickerpicker;

import com.dalveren.sz.sysalia.sticker.StickerType;

/**
 * The StickerIcon values that its callers set and read.
 */
public class StickerIcon implements java.io.Serializable {
    public String imageId;
    public String stickIconUrl;
    public StickerType stickerType;
}
