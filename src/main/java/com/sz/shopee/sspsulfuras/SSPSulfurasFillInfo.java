package com.sz.shopee.sspsulfuras;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/** A canvas of fillWidth x fillHeight in fillColor with imageData drawn at (fillX, fillY); the result replaces imageData. */
@Keep
public class SSPSulfurasFillInfo {
    public Bitmap imageData;
    public int fillColor;
    public int fillWidth;
    public int fillHeight;
    public int fillX;
    public int fillY;
}
