/*
 * Fades the level text of each pager item by scroll offset: the selected item's alpha equals
 * offset, the next item's is 1 - offset, and all others stay opaque.
 */
package level.animation

import android.view.View
import com.dalveren.foody.driver.my.R
import tier.pager.PageItemCallback

internal class LevelTextAnimator : PageItemCallback() {

    override fun onItemScrolled(view: View, position: Int, selectedPosition: Int, offset: Float) {
        val alpha = when(position) {
            selectedPosition -> offset
            selectedPosition + 1 -> 1 - offset
            else -> 1f
        }
        view.findViewById<View>(R.id.level_text)?.alpha = alpha
    }

}
