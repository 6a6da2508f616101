package com.dalveren.addon.permissions.proto

/**
 * What the user tapped on the prompt shown for a permission request. JS receives the ordinal.
 */
enum class PopupTapAction {
    NONE,
    CANCEL,
    CONFIRM,
}
