package com.dalveren.sz.sysalia.medianative.base;

/**
 * Where the native detector last found it in the frame (pixels); reset() clears it before the next detection.
 */
public class SSZMediaHeadLocation {

    private int bottom;
    private int centerX;
    private int centerY;
    private int height;
    private int left;
    private int maskHeight;
    private int maskWidth;
    private int right;
    private int top;
    private boolean valid;
    private int width;

    public int getBottom() {
        return bottom;
    }

    public int getCenterX() {
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getMaskHeight() {
        return maskHeight;
    }

    public void setMaskHeight(int maskHeight) {
        this.maskHeight = maskHeight;
    }

    public int getMaskWidth() {
        return maskWidth;
    }

    public void setMaskWidth(int maskWidth) {
        this.maskWidth = maskWidth;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean isValid() {
        return valid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void reset() {
        bottom = 0;
        centerX = 0;
        centerY = 0;
        height = 0;
        left = 0;
        maskHeight = 0;
        maskWidth = 0;
        right = 0;
        top = 0;
        valid = false;
        width = 0;
    }
}
