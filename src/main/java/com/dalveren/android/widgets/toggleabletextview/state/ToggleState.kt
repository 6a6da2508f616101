package com.dalveren.android.widgets.toggleabletextview.state

/**
 * Whether a ToggleableTextView shows its collapsed or its full text.
 */
enum class ToggleState {
    COLLAPSED,
    EXPANDED
}
