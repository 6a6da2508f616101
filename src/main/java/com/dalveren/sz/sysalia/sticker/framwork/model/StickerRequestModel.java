package com.dalveren.sz.sysalia.sticker.framwork.model;

import java.util.List;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;

/**
 * The StickerRequestModel values that its callers set and read.
 */
public class StickerRequestModel {
    private Object resultCode;
    private List<StickerIcon> stickerIcons;

    public StickerRequestModel(Object resultCode, List<StickerIcon> stickerIcons) {
        this.resultCode = resultCode;
        this.stickerIcons = stickerIcons;
    }

    public Object getResultCode() {
        return resultCode;
    }

    public List<StickerIcon> getStickerIcons() {
        return stickerIcons;
    }
}
