/*
 * Fans each ViewPager page-change event out to every held listener, in the order they were added.
 * Listeners come from the constructor or from addListener, and none can be removed. Each listener
 * gets the same arguments it would get directly from the pager.
 */
package tier.pager

import androidx.viewpager.widget.ViewPager.OnPageChangeListener

class CompositePageChangeListener(
    vararg listener: OnPageChangeListener
) : OnPageChangeListener {

    private val listeners = mutableListOf<OnPageChangeListener>()

    init {
        listeners.addAll(listener)
    }

    /**
     * Skips a listener already present by equality; listeners passed to the constructor are added
     * without this check, so duplicates there are kept.
     */
    fun addListener(listener: OnPageChangeListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        listeners.forEach {
            it.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }
    }

    override fun onPageSelected(position: Int) {
        listeners.forEach {
            it.onPageSelected(position)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        listeners.forEach {
            it.onPageScrollStateChanged(state)
        }
    }
}
