package com.sz.shopee.sspsulfuras;

import androidx.annotation.Keep;

/** An image's type (0 unknown, 1 PNG, 2 JPEG), size in pixels and file size in bytes. */
@Keep
public class SSPSulfurasImageInfo {
    public int imageType;
    public int width;
    public int height;
    public long fileSize;
}
