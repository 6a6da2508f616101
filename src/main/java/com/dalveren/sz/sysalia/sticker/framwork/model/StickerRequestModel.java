package com.dalveren.sz.sysalia.sticker.framwork.model;

import java.util.List;
import com.dalveren.sz.sysalia.sticker.framwork.stickerpicker.StickerIcon;

/**
 * The StickerRequestModel values that its callers set and read.
 */
public class StickerRequestModel {
    private int resultCode;
    private List<StickerIcon> stickerIcons;

    public StickerRequestModel(int resultCode, List<StickerIcon> stickerIcons) {
        this.resultCode = resultCode;
        this.stickerIcons = stickerIcons;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<StickerIcon> getStickerIcons() {
        return stickerIcons;
    }
}
