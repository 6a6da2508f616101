package app.widget.toggle

import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView

/** Told when a ToggleableTextView is about to expand or collapse; both do nothing by default. */
interface ToggleableTextViewCallback {
    fun onExpand(view: ToggleableTextView) {}

    fun onCollapse(view: ToggleableTextView) {}
}
