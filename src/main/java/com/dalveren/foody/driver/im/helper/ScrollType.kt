package com.dalveren.foody.driver.im.helper

/** Where a list's scrolling stopped: at its top or at its bottom edge. */
enum class ScrollType {
    SCROLL_TO_TOP,
    SCROLL_TO_BOTTOM
}
