/*
 * Shadow node that Yoga measures, whose minimum height is a fixed content size plus a
 * tier-dependent part. calculateContentWidth runs once through the lazy property. It adds the icon
 * size, the text size, the 24sp arrow and eleven 4dp margins. totalSize adds level when it is
 * positive, and the sp_12 dimension otherwise. measure keeps an exact height, uses totalSize when
 * the height is unconstrained, and otherwise takes the larger of the two. setLocalData copies
 * tipLines from TierData into level.
 */
package react.node

import app.AppContextHolder
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.yoga.YogaMeasureFunction
import com.facebook.yoga.YogaMeasureMode
import com.facebook.yoga.YogaMeasureOutput
import com.facebook.yoga.YogaNode
import com.dalveren.foody.driver.my.R
import kotlin.math.max
import app.log.LoggerFacade
import tier.view.TierViewLocalData as TierData
import util.DensityUtils

class TierViewNode : LayoutShadowNode(), YogaMeasureFunction {
    /**
     * Computed the first time totalSize is read and cached from then on, so it is not recalculated
     * on later measures.
     */
    private val contentWidth by lazy {
        calculateContentWidth()
    }
    private val defaultHeight by lazy {
        AppContextHolder.accessor.getAppContext().resources.getDimension(R.dimen.sp_12)
    }
    private var level = 0
    /**
     * Example: with contentWidth 200 and level 3 the result is 203, and with level 0 it is 200
     * plus the sp_12 size. level is added directly as pixels.
     */
    private val totalSize: Float get() {
        return contentWidth + (if (level > 0) level.toFloat() else defaultHeight)
    }

    companion object {
        private const val TAG = "TierViewNode"
    }

    init {
        setMeasureFunction(this)
    }

    private fun calculateContentWidth(): Float {
        // Eleven margins are added in total. At density 2 the margin is 8 px, so the margins add
        // 88 px.
        val margin = DensityUtils.dpToPx(AppContextHolder.accessor.getAppContext(), 4)
        val doubleMargin = margin * 2
        // ImageView
        return themedContext.resources.getDimensionPixelSize(R.dimen.level_scroll_view_icon_size) +
                // Icon: 4*2
                doubleMargin +
                // TextView.text
                themedContext.resources.getDimensionPixelSize(R.dimen.level_scroll_view_level_text_size) +
                // Margin: 4*3
                margin * 3 +
                // Arrow: 24
                themedContext.resources.getDimension(R.dimen.sp_24) +
                // Level View Margin
                doubleMargin +
                // Level Scroll View Margin
                margin * 4
    }

    override fun measure(node: YogaNode?, width: Float, widthMode: YogaMeasureMode?, height: Float, heightMode: YogaMeasureMode?): Long {
        // Example: an AT_MOST height of 50 with a totalSize of 80 gives 80. A NaN height gives
        // totalSize, and EXACTLY keeps the offered height even when it is below totalSize.
        val result = when {
            heightMode == YogaMeasureMode.EXACTLY -> width to height
            height.isNaN() -> width to totalSize
            else -> width to max(totalSize, height)
        }
        LoggerFacade.debug(TAG) {
            "measure() >>> computedWidth=${result.first}, computedHeight=${result.second},\n" +
                    "node.childCount=${node?.childCount},\n" +
                    "width=$width,\n" +
                    "height=$height,\n" +
                    "widthMode=$widthMode,\n" +
                    "heightMode=$heightMode"
        }
        return YogaMeasureOutput.make(result.first, result.second)
    }

    override fun setLocalData(data: Any?) {
        super.setLocalData(data)
        LoggerFacade.debug(TAG) {
            "setLocalData() >>> ${data}"
        }
        if (data is TierData) {
            // A tipLines value of zero or less leaves level unchanged, so data cannot reset level
            // to 0.
            if (data.tipLines > 0) {
                this.level = data.tipLines
                // This makes Yoga call measure again with the new totalSize.
                dirty()
            }
        }
    }
}
