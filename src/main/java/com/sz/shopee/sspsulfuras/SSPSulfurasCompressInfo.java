package com.sz.shopee.sspsulfuras;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/** Compress input (bitmap, type, quality, max file size, mode) and its output bytes. */
@Keep
public class SSPSulfurasCompressInfo {
    public Bitmap imageData;
    public int imageType;
    public int quality;
    public long fileSize;
    public int mode;
    public byte[] compressData;
}
