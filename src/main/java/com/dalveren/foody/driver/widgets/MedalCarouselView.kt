/*
 * Shows a list of image URLs as a looping, swipeable carousel in which the centred item is full
 * size and opaque while its neighbours are shrunk and dimmed. The adapter exposes five copies of
 * the list, and each time a scroll settles outside the third copy the pager jumps silently to the
 * matching item inside it, so neither end is ever reached. Callers set the URLs, and optionally
 * the scale, start index and outer listener, before calling setupPager, which reads them to size
 * the pager, attach the adapter and pick the first item. The outer listener gets list indices from
 * onPageSelected but raw adapter positions from scroll callbacks.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumAsyncImageScaleType
import app.imageview.ImageLoadListener
import app.log.LoggerFacade

class MedalCarouselView : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    companion object {
        private const val TAG = "MedalCarouselView"
    }

    /**
     * Must be non-empty before setupPager, because the start item and every position mapping take
     * a modulo of its size.
     */
    private var iconUrls: List<String> = arrayListOf()
    /**
     * Caches views by adapter position (0 to 5n-1); entries are never removed, so a page that
     * comes back reuses its view without reloading.
     */
    private val itemViews = SparseArray<AsyncImageView>()
    private var outerPageChangeListener: OnPageChangeListener? = null
    /**
     * Taken modulo the list size in setupPager, so out-of-range values wrap.
     */
    private var initPosition = 0

    fun setupPager() {
        // Equals the adapter count, so every page stays instantiated and scaling can reach any
        // cached view.
        offscreenPageLimit = iconUrls.size * 5

        super.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        // Jump back into the middle copy of the items so the carousel can scroll endlessly
                        val startThresh = iconUrls.size * 2
                        val endThresh = startThresh + iconUrls.size - 1
                        if (currentItem < startThresh || currentItem > endThresh) {
                            // With 3 URLs the middle band is items 6..8; settling on item 10 gives
                            // 6 + 10 % 3 = 7, the same image, with no animation.
                            setCurrentItem(startThresh + currentItem % iconUrls.size, false)
                        }
                    }
                }
                // Forwarded after any jump back into the middle band.
                outerPageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                LoggerFacade.verbose(TAG) { "onPageScrolled: $position $positionOffset $positionOffsetPixels" }
                // Negative or uncached indices return null from the SparseArray, and setItemScale
                // skips them.
                for (index in position - offscreenPageLimit..position + offscreenPageLimit) {
                    val scale = when (index) {
                        // With diffScale 0.5 and offset 0.4 the leaving page gets 0.8 and the
                        // arriving page 0.7; every other page stays at diffScale.
                        position -> 1 - (1 - diffScale) * positionOffset
                        position + 1 -> diffScale + (1 - diffScale) * positionOffset
                        else -> diffScale
                    }
                    if (!scale.isInfinite() && !scale.isNaN()) {
                        setItemScale(index, scale)
                    }
                }
                outerPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // Looks up the view by currentItem, not the position argument; the result is null
                // if that page has not been instantiated yet.
                val selectedView = itemViews[currentItem]
                LoggerFacade.verbose(TAG) {
                    "Selected page $currentItem, width: ${selectedView?.width} height: ${selectedView?.height}"
                }
                children.forEach { view ->
                    (view as? AsyncImageView)?.also {
                        if (it != selectedView) it.alpha = 0.5F
                    }
                }
                selectedView?.alpha = 1F
                // Reduces the adapter position to a list index, e.g. item 7 with 3 URLs reports 1.
                outerPageChangeListener?.onPageSelected(currentItem % iconUrls.size)
            }
        })
        super.setAdapter(ImagePagerAdapter())
        // With 3 URLs and initPosition 4 this selects 6 + 1 = 7, inside the middle copy; it runs
        // after the adapter is set so the item exists.
        currentItem = iconUrls.size * 2 + initPosition % iconUrls.size
    }

    /**
     * Scale of every non-centre page; read on each scroll, so setDiffScale still takes effect
     * after setup.
     */
    private var diffScale = 0.5F

    private fun setItemScale(index: Int, scale: Float) {
        itemViews[index]?.apply {
            scaleX = scale
            scaleY = scale
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Negative margin lets the neighbouring pages overlap into view
        val margin = -MeasureSpec.getSize(widthMeasureSpec).div(3).times(2)
        // Recomputed on every measure, e.g. a width of 900 gives a margin of -600.
        pageMargin = margin
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val context = container.context
            // Only a newly created view loads its URL and gets its first alpha; position % size
            // maps any copy back to its list entry.
            return (itemViews[position] ?: AsyncImageView(context).also { view ->
                view.layoutParams = LayoutParams()
                view.setActualScaleType(EnumAsyncImageScaleType.CENTER_INSIDE)
                view.loadUrl(iconUrls[position % iconUrls.size], listener = ImageLoadCallback())
                view.alpha = if (position == currentItem) 1F else 0.5F
                itemViews.put(position, view)
            }).also { view -> container.addView(view) }
        }

        /**
         * The view leaves the container but stays in itemViews.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getCount() = iconUrls.size * 5

        override fun isViewFromObject(view: View, obj: Any) =
            (view === obj).also { LoggerFacade.debug(TAG) { "isViewFromObject() >> $it" } }

        /**
         * Only logs the load result; the view is left unchanged on success or failure.
         */
        private inner class ImageLoadCallback : ImageLoadListener {
            override fun onSuccess(width: Int, height: Int, offsetX: Int, offsetY: Int) {
                LoggerFacade.info(
                    "MedalCarouselView"
                ) { "Load image success. width: $width, height: $height." }
            }

            override fun onFailure(throwable: Throwable?) {
                LoggerFacade.error(
                    "MedalCarouselView"
                ) { "Load image fail: ${throwable?.message}" }
            }
        }
    }

    fun setDiffScale(scale: Float) {
        diffScale = scale
    }

    fun setIconUrls(tierIconUrls: List<String>) {
        iconUrls = tierIconUrls
    }

    fun setInitPosition(position: Int) {
        initPosition = position
    }

    fun setOuterOnPageChangeListener(listener: OnPageChangeListener) {
        outerPageChangeListener = listener
    }

}
