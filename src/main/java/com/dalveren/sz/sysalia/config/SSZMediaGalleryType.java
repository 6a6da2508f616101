package com.dalveren.sz.sysalia.config;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * What a gallery shows, as MediaCursorLoader reads it: 1 pictures, 2 videos, anything else (0) both.
 */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface SSZMediaGalleryType {
}
