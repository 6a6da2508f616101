package com.sz.shopee.sspsulfuras;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/** Scale imageData to destWidth x destHeight; the result replaces imageData. */
@Keep
public class SSPSulfurasScaleInfo {
    public Bitmap imageData;
    public int destWidth;
    public int destHeight;
}
