package com.dalveren.sz.sysalia.sticker.framwork.model;

/**
 * An image (or GIF) sticker picked from the panel: its url and id, and the pixel size it may take.
 */
public class ImageStickerCreateDto extends BaseStickerCreateDto {
    public String imageUrl;
    public String id;
    public int pixelWidth;
    public int pixelHeight;

    public ImageStickerCreateDto(int type, String imageUrl, String id, int pixelWidth, int pixelHeight) {
        super(type);
        this.imageUrl = imageUrl;
        this.id = id;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
    }
}
