package com.dalveren.core.imageloader

/**
 * Bitmap decode format of a request (GlideFactory and GlideEngine hand it on to Glide's DecodeFormat).
 */
enum class DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565,
}
