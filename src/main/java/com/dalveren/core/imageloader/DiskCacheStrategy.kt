package com.dalveren.core.imageloader

/**
 * Disk caching of a request; DEFAULT is Glide's AUTOMATIC (app/image2/GlideEngine).
 */
enum class DiskCacheStrategy {
    NONE,
    DATA,
    RESOURCE,
    ALL,
    DEFAULT,
}
