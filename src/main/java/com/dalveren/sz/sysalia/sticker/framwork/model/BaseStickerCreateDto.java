package com.dalveren.sz.sysalia.sticker.framwork.model;

/**
 * What a sticker is created from: its type (StickerType code) selects the registered element that
 * turns it into a view model.
 */
public class BaseStickerCreateDto {
    public int type;

    public BaseStickerCreateDto(int type) {
        this.type = type;
    }
}
