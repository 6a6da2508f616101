package com.dalveren.sz.sysalia.data;

import java.util.List;
import com.dalveren.sz.sysalia.data.SSZMEBeautyInfoItem;

/**
 * The beauty setting of one recorded segment: its beauty type (or label) and the intensities.
 */
public class BeautyInfo {
    public List<SSZMEBeautyInfoItem> beautyPct;
    public String beautyType;

    public BeautyInfo(String beautyType, List<SSZMEBeautyInfoItem> beautyPct) {
        this.beautyType = beautyType;
        this.beautyPct = beautyPct;
    }
}
