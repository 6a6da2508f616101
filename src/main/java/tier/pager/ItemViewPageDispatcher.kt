/*
 * Relays each ViewPager page event to every item container view, calling each per-item callback
 * for that view with its SparseArray key. For every event it walks the containers in ascending key
 * order and, for each one, runs the icon animator and then the text animator. The callbacks are
 * fixed at construction and cannot be added or removed.
 */
package tier.pager

import android.util.SparseArray
import android.view.View
import androidx.core.util.forEach
import androidx.viewpager.widget.ViewPager
import level.animation.LevelIconAnimator
import level.animation.LevelTextAnimator

class ItemViewPageDispatcher(
    private val itemContainers: SparseArray<View>
) : ViewPager.OnPageChangeListener {

    private val callbacks = ArrayList<PageItemCallback>()

    init {
        callbacks.add(LevelIconAnimator())
        callbacks.add(LevelTextAnimator())
    }

    override fun onPageScrollStateChanged(state: Int) {
        itemContainers.forEach { key, view ->
            callbacks.forEach {
                it.onItemScrollStateChanged(view, key, state)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        itemContainers.forEach { key, view ->
            callbacks.forEach {
                // positionOffsetPixels is not passed on; callbacks only get the fractional offset.
                it.onItemScrolled(view, key, position, positionOffset)
            }
        }
    }

    override fun onPageSelected(position: Int) {
        itemContainers.forEach { key, view ->
            callbacks.forEach {
                it.onItemSelected(view, key, position)
            }
        }
    }
}
