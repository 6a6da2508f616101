/*
 * Scales the level icon of each pager item while the pager scrolls, sizing it from a dimension
 * resource that is read once, on first use. Items other than the selected one and the one after it
 * stay at 65 percent.
 */
package level.animation

import android.view.View
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import tier.pager.PageItemCallback

internal class LevelIconAnimator : PageItemCallback() {

    private val iconSize by lazy {
        AppContextHolder.getAppContext().resources.getDimension(R.dimen.level_scroll_view_icon_size)
    }

    override fun onItemScrolled(
        itemView: View,
        position: Int,
        selectedPosition: Int,
        offset: Float
    ) {
        var scale = 0.65f
        if (position == selectedPosition) {
            // The selected item shrinks from full size as offset grows, while the next item grows
            // toward full size; at offset 0.4 they are 0.86 and 0.79.
            scale = 1f - ((1f - 0.65f) * offset)
        } else if (position == selectedPosition + 1) {
            scale = 0.65f + (1 - 0.65f) * offset
        }
        if (scale.isInfinite() || scale.isNaN()) return

        itemView.findViewById<View>(R.id.level_icon)?.let { view ->
            val layoutParams = view.layoutParams
            val width = (iconSize * scale).toInt()
            val height = (iconSize * scale).toInt()
            // Layout is requested only when the pixel size actually changes, so repeated equal
            // offsets cause no relayout.
            if (layoutParams.width != width || layoutParams.height != height) {
                layoutParams.width = width
                layoutParams.height = height
                view.layoutParams = layoutParams
                view.requestLayout()
            }
        }
    }

}
