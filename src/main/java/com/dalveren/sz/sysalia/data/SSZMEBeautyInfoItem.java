package com.dalveren.sz.sysalia.data;

/**
 * One beauty setting of a capture: its name and intensity (level), as the beauty panel reports them.
 */
public class SSZMEBeautyInfoItem {

    public int intensity;
    public String name;

    public SSZMEBeautyInfoItem() {
    }

    public SSZMEBeautyInfoItem(String name, int intensity) {
        this.name = name;
        this.intensity = intensity;
    }
}
