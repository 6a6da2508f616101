package com.pellavio.android.image.service

/**
 * How far an image is downsized before decoding (image/fresco/ImageViewUtilsKt.toResizeOptions).
 */
enum class EnumImageResizeOpts {
    THUMB_NAIL,
    TWO_IN_A_ROW,
    THREE_IN_A_ROW,
    SCREEN_WIDE,
}
