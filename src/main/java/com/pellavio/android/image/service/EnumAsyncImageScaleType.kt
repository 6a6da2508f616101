package com.pellavio.android.image.service

/**
 * Scale type of an async image view; AsyncViewHelper.scaleTypeToInt gives each its number.
 */
enum class EnumAsyncImageScaleType {
    NONE,
    FIT_XY,
    FIT_START,
    FIT_CENTER,
    FIT_END,
    CENTER,
    CENTER_INSIDE,
    CENTER_CROP,
    FOCUS_CROP,
    FIT_BOTTOM_START,
}
