package com.dalveren.sz.sysalia.trim.data;

import java.io.Serializable;

/** A crop rectangle (px) kept with the trim parameters, so it survives being passed between pages. */
public class SerializableRect implements Serializable {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public SerializableRect() {
    }

    public SerializableRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }
}
