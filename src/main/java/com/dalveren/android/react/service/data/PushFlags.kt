package com.dalveren.android.react.service.data

/** How JS asks a pushed page to sit in the task (the "flags" of a push's extra data). */
enum class PushFlags(val value: String) {
    NONE("none"),
    CLEAR_TOP("clearTop"),
    CLEAR_TASK("clearTask"),
    SINGLE_TOP("singleTop"),
    REORDER_TO_FRONT("reorderToFront"),
}
