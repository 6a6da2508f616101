/*
 * Pairs a debug button label with an optional click listener.
 */
package app.debugui

import android.view.View

class DebugButtonItem(
    val content: String,
    val itemClickListener: View.OnClickListener?
)
