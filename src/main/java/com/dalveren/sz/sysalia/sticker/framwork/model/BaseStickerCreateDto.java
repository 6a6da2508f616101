package com.dalveren.sz.sysalia.sticker.framwork.model;

/**
 * 
 */
public interface BaseStickerCreateDto {
}
