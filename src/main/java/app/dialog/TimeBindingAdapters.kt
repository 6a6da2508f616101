@file:JvmName("BindingAdapters")
@file:JvmMultifileClass

package app.dialog

import android.widget.TextView
import androidx.databinding.BindingAdapter
import app.callbacks.TimeFormatter

// The time adapter of BindingAdapters (one facade class with BindingAdapters.kt); it builds once
// app.callbacks.TimeFormatter does.

@BindingAdapter("formatTime")
fun TextView.setFormatTime(timestamp: Int) {
    text = TimeFormatter.formatTimestamp(timestamp)
}
