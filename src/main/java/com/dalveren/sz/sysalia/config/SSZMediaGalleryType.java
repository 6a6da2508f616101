package com.dalveren.sz.sysalia.config;

/**
 * 
 */
public class SSZMediaGalleryType {
}
