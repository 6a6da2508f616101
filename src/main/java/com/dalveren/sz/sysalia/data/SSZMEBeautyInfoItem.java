package com.dalveren.sz.sysalia.data;

/**
 * The SSZMEBeautyInfoItem values that its callers set and read.
 */
public class SSZMEBeautyInfoItem {

    public Object intensity;
    public Object name;
}
