package com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin;

/**
 * 
 */
public interface ImageStickerVm {
}
