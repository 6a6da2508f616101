package com.sz.shopee.sspsulfuras;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/** Crop rect on imageData; the result replaces imageData. */
@Keep
public class SSPSulfurasCropInfo {
    public Bitmap imageData;
    public int cropWidth;
    public int cropHeight;
    public int cropX;
    public int cropY;
}
