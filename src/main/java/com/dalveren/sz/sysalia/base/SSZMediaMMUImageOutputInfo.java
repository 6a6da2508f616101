package com.dalveren.sz.sysalia.base;

/**
 * The SSZMediaMMUImageOutputInfo values that its callers set and read.
 */
public class SSZMediaMMUImageOutputInfo {

    private String data;
    private int height;
    private int size;
    private boolean valid;
    private int width;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getHeight() {
        return height;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isValid() {
        return valid;
    }

    public int getWidth() {
        return width;
    }
}
