package com.sz.shopee.sspsulfuras;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/** Convert input (bitmap, target type) and its encoded bytes. */
@Keep
public class SSPSulfurasConvertInfo {
    public Bitmap imageData;
    public int imageType;
    public byte[] convertData;
}
