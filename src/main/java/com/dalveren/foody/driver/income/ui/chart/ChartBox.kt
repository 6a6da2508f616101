/*
 * Draws a row of bars from a ChartData, grows each bar's height with an animation, and lets the
 * user select one bar to show a floating info card over it. setChartData stores the data, builds
 * the item views through initChartItems on the first call only, and then bindChartData sets the
 * labels and starts one ValueAnimator per bar. A version counter and a list of running animators
 * let a new bind, or a detach from the window, stop earlier animations. While an animation runs,
 * taps are ignored. Selecting a bar dims the others and positions the card from the item's marker
 * views. A tap on the card reports its date through onClickListener.
 */
package com.dalveren.foody.driver.income.ui.chart

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.log.LoggerFacade
import chart.ChartData
import chart.ChartViewHolder
import com.dalveren.foody.driver.my.R
import java.util.Date
import kotlin.math.roundToInt

class ChartBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Called from onInfoClick with the date of the item whose float card was tapped, not when a
     * bar itself is tapped.
     */
    interface OnBarClickListener {
        fun onDateClick(date: Date)
    }

    /**
     * Receives true when a bar becomes selected, and false when a tap on the already selected bar
     * clears the selection.
     */
    interface OnTrendClickListener {
        fun onToggle(toggle: Boolean)
    }

    var onClickListener: OnBarClickListener? = null
    var onTrendClickListener: OnTrendClickListener? = null

    private val contentLayout: LinearLayout

    /**
     * Holds one holder per inflated item, in ChartData index order. Its size limits how many items
     * bindChartData fills.
     */
    private val chartItems = mutableListOf<ChartViewHolder>()

    /**
     * Stays -1 while nothing is selected. showFloatInfo sets it and hideFloatInfo resets it.
     */
    private var selectedIndex = -1

    private val animators = mutableListOf<Animator>()

    /**
     * The start and end listeners of each bar animator set and clear this flag, and
     * cancelAnimations resets it. While it is true, item taps and resetSelection do nothing.
     */
    var animationRunning = false

    private var animationVersion = 0

    private var chartData: ChartData? = null

    private var floatInfoView: View? = null

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_chart, null)
        addView(root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        contentLayout = root.findViewById(R.id.ll_content)
    }

    fun bindChartData(data: ChartData) {

        hideFloatInfo()

        val count = data.getCount()

        val yAxisDataList = data.getBarHeights()

        // The full bar height, 100 dp in pixels, that the bar fractions scale.
        val maxHeight = 100.dpToPx()

        // updates from animations started by an earlier bind are ignored
        val version = ++animationVersion

        cancelAnimations()

        for (i in 0 until count) {
            // Items past the views built by the first initChartItems call are skipped.
            if (i >= chartItems.size) break
            val chartItemHolder = chartItems[i]


            // A null item keeps the label and height it showed before.
            val chartItemData = data.getItem(i) ?: continue

            chartItemHolder.xAxisInfoText.text = data.getDateLabel(i)


            if (chartItemData.hasData) {
                chartItemHolder.yAxisValueText.text = data.getMoneyText(i, false)
            } else {
                chartItemHolder.yAxisValueText.text = ""
            }

            // show value
            chartItemHolder.yAxisValueText.visibility = View.VISIBLE

            chartItemHolder.yAxisRect.setBackgroundResource(R.color.chart_normal)

            // With no height list, the labels are updated but no animation starts, so the bar
            // keeps its old height.
            val yAxisTopValue = yAxisDataList?.get(i) ?: continue


            // The value is a fraction of maxHeight, capped at full height. At density 2, maxHeight
            // is 200 px, so 0.37 gives 74 px, and 1.4 is capped at 200.
            var height = (maxHeight * yAxisTopValue).roundToInt().coerceAtMost(maxHeight)

            // A bar without data collapses to 0. A bar that has data but a value of 0 gets 1 px so
            // it stays visible.
            if (!chartItemData.hasData) {
                height = 0
            } else if (yAxisTopValue == 0f) {
                height = 1
            }

            // Each bar grows from 0 to its target over 400 ms, so every rebind redraws all bars
            // from zero.
            val valueAnimator = ValueAnimator.ofInt(0, height).apply {
                duration = 400
                interpolator = LinearInterpolator()
                addUpdateListener { valueAnimator ->
                    updateItemHeight(version, chartItemHolder, valueAnimator)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        animationRunning = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        animationRunning = false
                        animators.remove(animation)
                    }

                    override fun onAnimationCancel(animation: Animator) = Unit

                    override fun onAnimationRepeat(animation: Animator) = Unit
                })
            }
            animators.add(valueAnimator)
            valueAnimator.start()
        }
    }


    private fun updateItemHeight(
        version: Int,
        chartItemHolder: ChartViewHolder,
        animation: ValueAnimator
    ) {
        // Frames from an animator started by an earlier bind are dropped.
        if (version < animationVersion) return
        val value = animation.animatedValue as Int
        // Assigning layoutParams again is what makes the view apply the new height.
        chartItemHolder.yAxisRect.layoutParams = chartItemHolder.yAxisRect.layoutParams.apply {
            height = value
        }
    }

    fun initChartItems(data: ChartData) {
        // Builds the views only once, so a later call with a different count reuses the existing
        // items.
        if (chartItems.size != 0) {
            return
        }
        val count = data.getCount()
        for (i in 0 until count) {
            val itemContentRoot = LayoutInflater.from(context).inflate(R.layout.item_chart_line, null)
            val layoutParam =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 158.dpToPx()).apply {
                    weight = 1f
                }
            contentLayout.addView(itemContentRoot, layoutParam)
            val chartItemHolder = ChartViewHolder(itemContentRoot)
            chartItems.add(chartItemHolder)
            val index = chartItems.size - 1
            itemContentRoot.setOnClickListener {
                onItemClick(chartItemHolder, index, it)
            }
        }
    }


    private fun onItemClick(
        chartItemHolder: ChartViewHolder,
        index: Int,
        view: View
    ) {
        if (animationRunning) {
            LoggerFacade.debug(TAG) { "animation is doing, skip" }
            return
        }
        // Only selectItem hides the value text, so a hidden text plus a matching index means this
        // bar is already selected and the tap clears it. Any other tap selects the bar.
        if (chartItemHolder.yAxisValueText.visibility != View.VISIBLE && selectedIndex == index) {
            clearSelection()
            onTrendClickListener?.onToggle(false)
        } else {
            selectItem(chartItemHolder, index)
            onTrendClickListener?.onToggle(true)
        }
    }

    fun selectItem(
        chartItemHolder: ChartViewHolder,
        selectedIndex: Int
    ) {
        val each = chartItems.iterator()
        while (each.hasNext()) {
            val item = each.next()
            item.yAxisValueText.visibility = View.GONE
            item.yAxisRect.setBackgroundColor(context.resources.getColor(R.color.chart_disable))
        }
        chartItemHolder.yAxisRect.setBackgroundColor(context.resources.getColor(R.color.chart_checked))
        // showFloatInfo also records the index as selectedIndex.
        showFloatInfo(selectedIndex)
    }

    fun clearSelection() {
        val each = chartItems.iterator()
        while (each.hasNext()) {
            val item = each.next()
            item.yAxisValueText.visibility = View.VISIBLE
            item.yAxisRect.setBackgroundColor(context.resources.getColor(R.color.chart_normal))
        }
        hideFloatInfo()
    }

    fun cancelAnimations() {
        val iterator = animators.iterator()
        while (iterator.hasNext()) {
            val each = iterator.next()
            // Listeners are removed before the cancel. Otherwise the cancel fires onAnimationEnd,
            // whose animators.remove would change the list during this iteration.
            each.removeAllListeners()
            each.cancel()
        }
        animators.clear()
        animationRunning = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimations()
    }

    private fun showFloatInfo(index: Int) {
        // The card is inflated once, on first use, and added on top of the chart content.
        if (floatInfoView == null) {
            floatInfoView = LayoutInflater.from(context).inflate(R.layout.item_chart_float_info, null)
            addView(floatInfoView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        floatInfoView?.apply {
            visibility = View.VISIBLE
            // These returns leave showFloatInfo itself, not just the block, so selectedIndex is
            // then not updated.
            val data = chartData ?: return
            val itemData = data.getItem(index) ?: return
            y = getInfoY(index, itemData.hasData)

            // The first item's card starts at x 0, and the last item's card ends at that item's
            // right marker. Every other card is centered on its item's mid marker.
            if (index == 0) {
                x = 0f
                setBackgroundResource(R.drawable.bg_chart_left_float_view)
            } else if (index == chartItems.size - 1) {
                x = getRightInfoX(index, itemData.hasData)
                setBackgroundResource(R.drawable.bg_chart_right_float_view)
            } else {
                x = getMidInfoX(index, itemData.hasData)
                setBackgroundResource(R.drawable.bg_chart_mid_float_view)
            }

            if (itemData.hasData) {
                this.findViewById<TextView>(R.id.tv_money).visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.tv_money).text = chartData?.getMoneyText(index, true) ?: ""
                this.findViewById<TextView>(R.id.tv_order).visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.tv_order).text = chartData?.getOrderLabel(index) ?: ""
                this.findViewById<View>(R.id.iv_arrow).visibility = View.VISIBLE
                this.findViewById<View>(R.id.tv_no_data).visibility = View.GONE
                // Only cards for items with data react to a tap. A no-data card has its listener
                // cleared.
                setOnClickListener {
                    onInfoClick(index, it)
                }
            } else {
                this.findViewById<View>(R.id.tv_no_data).visibility = View.VISIBLE
                this.findViewById<TextView>(R.id.tv_money).visibility = View.GONE
                this.findViewById<TextView>(R.id.tv_order).visibility = View.GONE
                this.findViewById<View>(R.id.iv_arrow).visibility = View.GONE
                setOnClickListener(null)
            }
        }
        selectedIndex = index
    }

    private fun hideFloatInfo() {
        floatInfoView?.visibility = View.GONE
        selectedIndex = -1
    }

    private fun onInfoClick(index: Int, view: View) {
        val date = chartData?.getItem(index)?.date ?: return
        onClickListener?.onDateClick(date = date)
    }

    fun setChartData(ichartData: ChartData) {
        chartData = ichartData
        val data = ichartData
        initChartItems(data)
        bindChartData(data)
    }

    private fun getInfoY(index: Int, hasData: Boolean): Float {
        val baseY = chartItems[index].let {
            it.rootView.y + it.midMarkerBaseline.y
        }
        // Lifts the card above the mid marker by 42 dp, or by 28 dp when there is no data. At
        // density 2, with the layout at y 10 and the marker at y 300, the card's y is 310 - 84 =
        // 226.
        return contentLayout.y + baseY - (if (hasData) 42 else 28).dpToPx()
    }

    private fun getMidInfoX(index: Int, hasData: Boolean): Float {
        val x = chartItems[index].let {
            it.rootView.x + it.midMarkerBaseline.x
        }
        // Shifts left by half of an 86 dp or 60 dp card width. At density 2 the shift is 172 / 2 =
        // 86 px, using integer division.
        return contentLayout.x + x - (if (hasData) 86 else 60).dpToPx() / 2
    }

    private fun getRightInfoX(index: Int, hasData: Boolean): Float {
        val x = chartItems[index].let {
            it.rootView.x + it.rightMarkerBaseline.x
        }
        // Shifts left by the full card width, so the card's right edge lines up with the right
        // marker.
        return contentLayout.x + x - (if (hasData) 86 else 60).dpToPx()
    }

    fun resetSelection() {
        if (animationRunning) {
            LoggerFacade.debug(TAG) { "animation is doing, skip" }
            return
        }
        clearSelection()
    }

    private fun Int.dpToPx(): Int {
        val factor = context.resources.displayMetrics.density
        // Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 158 dp at
        // density 2.625 gives 414.75 + 0.5, which becomes 415 px.
        return (this * factor + 0.5f).toInt()
    }

    companion object {
        private const val TAG = "ChartBox"
    }
}
