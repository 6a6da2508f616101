package com.dalveren.sz.sysalia.mediautils.utils;

/**
 * 
 */
public class GsonUtils {
}
