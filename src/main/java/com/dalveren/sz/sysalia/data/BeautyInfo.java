package com.dalveren.sz.sysalia.data;

import java.util.List;
import com.dalveren.sz.sysalia.data.SSZMEBeautyInfoItem;

/**
 * The BeautyInfo values that its callers set and read.
 */
public class BeautyInfo {
    public List<SSZMEBeautyInfoItem> beautyPct;
    public Object beautyType;
}
