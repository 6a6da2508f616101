package com.dalveren.core.imageloader

/**
 * How a request scales the image into its target (app/image2/GlideEngine).
 */
enum class ImageScaleType {
    FIT_CENTER,
    CENTER_CROP,
    CENTER_INSIDE,
}
