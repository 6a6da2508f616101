/*
 * Bundles the view type, its data and a click listener for display.
 */
package app.floating

import com.dalveren.calneria.ui.callfloatingbar.ViewType

data class FloatingViewInfo<T>(
    val viewType: ViewType,
    val data: T,
    val onClickListener: FloatingView.Listener?
)
