/*
 * Shows a row of level pages in a ViewPager with several pages visible at once, each page holding
 * a level icon, a title, a connecting line and an optional current-level label. initPager attaches
 * the adapter and the inner page listener. setLevelInfos then stores the image URLs, titles and
 * active level, and rebuilds pages only when their content hash changes. LevelAdapter builds each
 * page once and caches it in itemContainer by position, so later instantiate calls reuse it.
 * onMeasure sets a negative page margin so each page steps by one slot of the width, and
 * PageChangeListener scales icons and fades text while scrolling, forwarding every event to an
 * optional outer listener.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.util.forEach
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.common.setThrottledClickListener
import app.dialog3.parseColorOrNull
import app.imageview.ImageLoadListener
import app.level.LevelInfos
import app.log.LoggerFacade
import app.AppContextHolder
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumAsyncImageScaleType
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.my.R

open class LevelScrollView : ViewPager {
    /**
     * Icon scale for pages away from the scroll position; onPageScrolled interpolates between it
     * and 1 for the two pages being crossed.
     */
    var diffScale: Float = 0.65f
    private var pageCount = 5
    /**
     * Number of slots the width is split into; onMeasure and modifyLineWidth divide by it, so an
     * override must not return 0.
     */
    open val containerItemCount: Int
        get() = pageCount
    /**
     * Zero-based page to select, taken as activeLevel - 1 in setLevelInfos.
     */
    private var currentItemIndex = 0
    /**
     * One-based: pages with an index below it get highlighted images, and the page at currentLevel
     * - 1 shows the current-level label.
     */
    var currentLevel = 0
    /**
     * Width recorded by onMeasure and read by modifyLineWidth when a page is built; it stays 0
     * until a measure changes the margin.
     */
    private var lastParentWidth = 0
    private var lastPageMargin: Int = 0
    /**
     * Holds one image URL per position, as filled by setLevelInfos; instantiateItem loads icons
     * from it.
     */
    private var levelTitles: MutableList<String> = mutableListOf()
    private var currentLevelText: String? = null
    /**
     * Placeholder drawable per position, filled by callers; positions without an entry get no
     * placeholder.
     */
    val placeHolderDrawableResList = mutableListOf<Int>()
    private var levelDescriptions: MutableList<String> = mutableListOf()
    /**
     * Cache of built pages by position. destroyItem leaves entries here so scrolled-away pages are
     * reused, and clearing it makes getItemPosition report every page as gone.
     */
    val itemContainer: SparseArray<View> = SparseArray()
    open val innerPageChangeListener: OnPageChangeListener = PageChangeListener()
    /**
     * Sum of hashes of the last applied content; setLevelInfos compares against it to decide
     * whether to rebuild.
     */
    private var contentHash = 0
    private var outerPageChangeListener: OnPageChangeListener? = null
    /**
     * Starts from the resource color. setLevelInfos replaces it with the first non-null divider
     * color, parsed, or with null, in which case new pages keep the layout's line background.
     */
    private var centerLineColor: Int? = AppContextHolder.requireAppContext().resources
        .getColor(R.color.level_scroll_view_center_line_color)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    )

    /**
     * Keeps the page position so a click on that page's icon reaches onItemClick with it.
     */
    inner class ItemClickListener(private val position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            onItemClick(position)
        }
    }

    inner class LevelAdapter : PagerAdapter() {
        /**
         * Each page object is the page view itself, as returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            val result: Boolean = view === o
            LoggerFacade.debug(TAG) { "isViewFromObject() >> $result" }
            return result
        }

        override fun getCount() = pageCount

        override fun getItemPosition(obj: Any): Int {
            // Pages no longer held in itemContainer are rebuilt from the current data.
            return if (itemContainer.indexOfValue(obj as View) < 0) {
                PagerAdapter.POSITION_NONE
            } else {
                PagerAdapter.POSITION_UNCHANGED
            }
        }

        /**
         * Returns the cached view when present, only re-adding it to the container; otherwise it
         * inflates and binds a new page and caches it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var item: View? = itemContainer.get(position)
            if (item != null) {
                LoggerFacade.debug(TAG) { "instantiateItem cacheItem$position" }
                container.addView(item)
                return item
            }
            LoggerFacade.debug(TAG) { "instantiateItem$position" }
            item = LayoutInflater.from(container.context)
                .inflate(R.layout.level_scroll_view_item, container, false)
            val levelIcon = item.findViewById<AsyncImageView>(R.id.level_icon)
            val levelText = item.findViewById<RobotoTextView>(R.id.level_text)
            val line = item.findViewById<View>(R.id.view_line)
            val currentLevelTextView =
                item.findViewById<RobotoTextView>(R.id.current_level_text)
            centerLineColor?.let {
                line.setBackgroundColor(it)
            }
            levelIcon.setActualScaleType(EnumAsyncImageScaleType.CENTER_INSIDE)
            placeHolderDrawableResList.getOrNull(position)?.let {
                levelIcon.setPlaceHolder(it)
            }
            levelIcon.loadUrl(
                levelTitles.getOrElse(position) { "" },
                listener = object : ImageLoadListener {
                    override fun onSuccess(width: Int, height: Int, bitmapSize: Int, density: Int) {
                        LoggerFacade.info(
                            TAG
                        ) { "$position Load image success. width: $width, height: $height." }
                    }

                    override fun onFailure(unexceptedError: Throwable?) {
                        LoggerFacade.error(
                            TAG
                        ) { "Load image fail: " + unexceptedError?.message }
                    }
                }
            )
            levelText.text = levelDescriptions.getOrElse(position) { "" }
            // currentLevel is one-based, so curLevel 3 puts the label on position 2; other pages
            // keep the layout's default visibility.
            if (position == currentLevel - 1) {
                currentLevelTextView.visibility = VISIBLE
                currentLevelTextView.text = currentLevelText ?: ""
            }
            levelIcon.setThrottledClickListener(ItemClickListener(position))
            var resultItem = item
            // Line width depends on position and the last measured width, so it is set before
            // onBindItem lets subclasses adjust the view.
            resultItem = modifyLineWidth(position, lastParentWidth, resultItem!!)
            onBindItem(resultItem, position)
            itemContainer.put(position, resultItem)
            container.addView(resultItem)
            return resultItem
        }

        /**
         * The view is detached but stays in itemContainer, so instantiateItem can attach the same
         * view again.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            LoggerFacade.debug(TAG) { "destroyItem() >> on destroy position $position" }
            container.removeView(obj as View)
        }
    }

    /**
     * 初始化pager
     */
    fun initPager() {
        // Must run before setLevelInfos can refresh pages, since its adapter calls are null-safe
        // and do nothing while no adapter is set.
        addOnPageChangeListener(innerPageChangeListener)
        adapter = LevelAdapter()
    }

    /**
     * Sizes the connecting line so the lines of adjacent pages meet. With itemWidth = 1000 / 5 =
     * 200, the first page's line is 100 wide with a left margin of 100, the last page's line is
     * 100 wide with a right margin of 100, and middle lines are the full 200.
     */
    private fun modifyLineWidth(
        position: Int,
        parentWidth: Int,
        view: View,
    ): View {
        if (pageCount == 0) {
            LoggerFacade.error(TAG) { "modifiedLineWidth(): pageCount = 0 is invalid" }
            return view
        }
        val itemWidth = parentWidth / containerItemCount
        val lineView = view.findViewById<View>(R.id.view_line)
        val params = lineView.layoutParams as? MarginLayoutParams
        when {
            // A single page has nothing to connect to, so its line is hidden and its params are
            // left alone.
            pageCount == 1 -> {
                lineView.isVisible = false
                return view
            }
            position == 0 -> {
                params?.width = itemWidth / 2
                params?.leftMargin = itemWidth / 2
            }
            position == pageCount - 1 -> {
                params?.width = itemWidth / 2
                params?.rightMargin = itemWidth / 2
            }
            else -> {
                params?.width = itemWidth
            }
        }
        lineView.layoutParams = params
        return view
    }

    /**
     * Scales the whole icon view of a cached page; positions without a cached view are skipped.
     */
    private fun scaleLevelIcon(position: Int, scale: Float) {
        val icon = itemContainer[position]?.findViewById<View>(R.id.level_icon_whole_view)
        if (icon != null) {
            icon.scaleX = scale
            icon.scaleY = scale
        }
    }

    @Suppress("MagicNumber")
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Unary minus binds first, so width 1000 with 5 slots gives -1000 / 5 * 4 = -800: each
        // page overlaps the previous one, leaving a step of 200 px, one slot.
        val pageMargin = (-parentWidth / containerItemCount * (containerItemCount - 1))
        LoggerFacade.debug(TAG) { "onMeasure() realParentWidth: $parentWidth" }
        // Margin and width are updated together only when the margin changes, so a new width that
        // yields the same margin keeps the old lastParentWidth.
        if (pageMargin != lastPageMargin) {
            setPageMargin(pageMargin)
            lastPageMargin = pageMargin
            lastParentWidth = parentWidth
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    @CallSuper
    open fun setLevelInfos(levelInfos: LevelInfos?) {
        // Null input or null infos leaves all state unchanged.
        if (levelInfos == null || levelInfos.infos == null) {
            LoggerFacade.info(TAG) { "invalid param from rn" }
            return
        }
        levelInfos.apply {
            centerLineColor = infos?.find { it.dividerColor != null }?.dividerColor?.parseColorOrNull()
            // activeLevel is one-based; for example, 2 selects page index 1.
            currentItemIndex = activeLevel - 1
            val currentItem = currentItemIndex
            this@LevelScrollView.currentLevel = levelInfos.curLevel

            val infos = infos!!
            // The count change is pushed first, so the adapter knows the new number of pages
            // before the current item is set.
            if (pageCount != infos.size) {
                pageCount = infos.size
                adapter?.notifyDataSetChanged()
            }

            val imageUrls: MutableList<String> = mutableListOf()
            val infoDescriptions: MutableList<String> = mutableListOf()
            var contentHash = 0
            for ((index, info) in infos.withIndex()) {
                // Levels up to currentLevel are shown highlighted: with currentLevel 3, indices 0
                // to 2 use highlighted URLs.
                val imageUrl = if (index < currentLevel) info.highLightedImageUrl else info.normalImageUrl
                val infoDescription = info.levelTitle
                imageUrls.add(imageUrl)
                infoDescriptions.add(infoDescription)
                // The sum of string hashes stands in for the content; only when it differs are
                // cached views dropped and the pages rebuilt.
                contentHash += imageUrl.hashCode() + infoDescription.hashCode()

                // When several infos carry a current title, the last non-empty one wins.
                if (!info.currentTitle.isNullOrEmpty()) {
                    currentLevelText = info.currentTitle
                    contentHash += info.currentTitle.hashCode()
                }
            }
            levelTitles = imageUrls
            levelDescriptions = infoDescriptions

            // With the limit equal to the page count, the pager keeps every page instantiated on
            // both sides of the current one.
            offscreenPageLimit = pageCount
            LoggerFacade.debug(TAG) { "offscreenPageLimit $offscreenPageLimit" }
            setCurrentItem(currentItem)
            // Rebuilds only when the content changed. Clearing the cache makes getItemPosition
            // return POSITION_NONE for every existing page, so the pager destroys them and
            // instantiateItem inflates fresh ones from the new lists.
            if (contentHash != this@LevelScrollView.contentHash) {
                LoggerFacade.debug(TAG) { "notifyDataSetChanged" }
                itemContainer.clear()
                this@LevelScrollView.contentHash = contentHash
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 可以在这里对生成的 item view 做一些初始化操作，比如更改文字颜色。
     */
    open fun onBindItem(itemView: View, position: Int) {
    }

    /**
     * Called with the position of the page whose icon was clicked; empty by default for
     * subclasses.
     */
    open fun onItemClick(position: Int) {
    }

    /**
     * The outer listener receives every page event after the inner listener has applied its
     * scaling and alpha.
     */
    fun setOuterOnPageChangeListener(listener: OnPageChangeListener) {
        outerPageChangeListener = listener
    }

    inner class PageChangeListener : OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            LoggerFacade.verbose(
                TAG
            ) { "onPageScrolled: $position $positionOffset $positionOffsetPixels" }
            // Child index i is used as a page position for the cache lookup. For position 2 at
            // offset 0.5 with diffScale 0.65, page 2 scales to 1 - 0.35 * 0.5 = 0.825 and page 3
            // to 0.65 + 0.35 * 0.5 = 0.825, while all others stay at 0.65.
            for (i in 0 until childCount) {
                val scale: Float = when (i) {
                    position -> {
                        1f - (1f - diffScale) * positionOffset
                    }
                    position + 1 -> {
                        diffScale + (1 - diffScale) * positionOffset
                    }
                    else -> {
                        diffScale
                    }
                }
                // Non-finite scales are skipped, so those icons keep their last scale.
                if (!(scale.isInfinite() || scale.isNaN())) {
                    scaleLevelIcon(i, scale)
                }
            }
            outerPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        /**
         * Finds the selected view through the pager's currentItem rather than the position
         * argument; that page's text is fully opaque and the rest are dimmed to 0.5.
         */
        override fun onPageSelected(position: Int) {
            LoggerFacade.debug(TAG) { "onPageSelected():$position" }
            val currentItemView = itemContainer[currentItem]
            LoggerFacade.verbose(
                TAG
            ) {
                "Selected page " + currentItem +
                    ", width: " + currentItemView?.width +
                    " height: " + currentItemView?.height
            }
            for (i in 0 until childCount) {
                val itemView = getChildAt(i)
                val levelText: View? = itemView?.findViewById(R.id.level_text)
                val currentLevelTextView: View? =
                    itemView?.findViewById(R.id.current_level_text)
                if (itemView !== currentItemView) {
                    levelText?.alpha = 0.5f
                    currentLevelTextView?.alpha = 0.5f
                } else {
                    levelText?.alpha = 1.0f
                    currentLevelTextView?.alpha = 1f
                }
            }
            // The index forwarded is currentItem modulo pageCount, not the raw position argument.
            outerPageChangeListener?.onPageSelected(currentItem % pageCount)
        }

        override fun onPageScrollStateChanged(state: Int) {
            LoggerFacade.debug(
                TAG
            ) { "onPageScrollStateChanged and state" + state + ", currentItem" + currentItem }
            // Re-applies the text alpha across all cached pages by position whenever the scroll
            // state changes; only the level title is updated here, not the current-level label.
            itemContainer.forEach { key, value ->
                val alpha = if (key == currentItem) 1f else 0.5f
                value.findViewById<View>(R.id.level_text)?.alpha = alpha
            }
            outerPageChangeListener?.onPageScrollStateChanged(state)
        }
    }

    companion object {
        private const val TAG = "LevelScrollView"
    }
}
