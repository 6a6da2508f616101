/*
 * Pairs a view type and its data with an optional overlay click listener.
 */
package floatingview

import app.media.overlay.PreviewOverlay
import com.dalveren.foody.driver.floatingview.ViewType

data class FloatingViewInfo<T>(
    val viewType: ViewType,
    val data: T,
    val onClickListener: PreviewOverlay.OverlayListener?
)
