/*
 * Draws a seven-bar column chart on a light background. initViews inflates the layout, creates
 * seven bars, gives all but the first an 8dp start margin, and calls bindData. bindData splits the
 * color string on dashes into four values, takes the largest data value, fills one bar per data
 * point and hides the rest. setChartData, setColor and setColumnWidth only store state, so they
 * take effect on the next bindData or createBarView call. bindData needs initViews to have run
 * first, since it indexes all seven bars.
 */
package app.weekchart

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.databinding.ColumnChartBinding
import com.dalveren.foody.driver.my.R
import il.DensityUtils
import com.google.gson.annotations.SerializedName

class WeekChartView(context: Context) : FrameLayout(context) {
    private val chartData = ArrayList<ChartData>()
    private val chartBars = ArrayList<ColumnItemView>()

    // color: x-x-x-x
    private var color: String? = null

    /**
     * 0 means unset; createBarView then reads the dimension resource once and keeps it, so a value
     * set earlier through setColumnWidth wins.
     */
    private var columnWidth = 0

    fun initViews() {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        background = ColorDrawable(Color.parseColor("#F4F9FC"))
        val columnChartLayout = ColumnChartBinding.inflate(LayoutInflater.from(context), this, true)
        val columnChartContainer: ViewGroup = columnChartLayout.columnContainer

        var columnView = createBarView()
        chartBars.add(columnView)
        columnChartContainer.addView(columnView)
        // Six bars after the first make the seven that bindData's 0..6 loop indexes.
        for (i in 0 until 6) {
            columnView = createBarView()
            (columnView.layoutParams as? LinearLayout.LayoutParams)?.apply {
                marginStart = DensityUtils.dpToPx(context, 8)
            }
            chartBars.add(columnView)
            columnChartContainer.addView(columnView)
        }
        bindData()
    }

    fun createBarView(): ColumnItemView {
        val barView = ColumnItemView(context)
        if (columnWidth == 0) {
            columnWidth =
                context.resources.getDimensionPixelSize(R.dimen.fd_item_income_week_chart_width)
        }
        barView.layoutParams = LinearLayout.LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT)
        return barView
    }

    fun bindData() {
        // For example "A-B-C-D" gives d1=A, l1=B, d2=C, l2=D; missing parts or a null color pass
        // null.
        val colors = color?.split("-")

        val d1 = colors?.getOrNull(0)
        val l1 = colors?.getOrNull(1)
        val d2 = colors?.getOrNull(2)
        val l2 = colors?.getOrNull(3)

        val maxValue = maxValue(chartData)
        for (i in 0..6) {
            // Only bind chart data by count
            if (i < chartData.size) {
                chartBars[i].visibility = View.VISIBLE
                chartBars[i].setColors(d1, l1, d2, l2)
                chartBars[i].setMaxColumnValue(maxValue)
                chartBars[i].setData(chartData[i])
            } else {
                chartBars[i].visibility = View.GONE
            }
        }
    }

    fun setChartData(chartData: List<ChartData>) {
        // Copies into the owned list; the bars change only when bindData runs again.
        this.chartData.clear()
        this.chartData.addAll(chartData)
    }

    fun maxValue(data: ArrayList<ChartData>): Double {
        // Starting at 0.0 means that with no data or only negative values the maximum is 0.0.
        var maxValue = 0.0
        data.forEach {
            maxValue = maxOf(it.value, maxValue)
        }
        return maxValue
    }

    fun setColumnWidth(columnWidth: Int) {
        this.columnWidth = columnWidth
    }

    fun setColor(colorSet: String) {
        this.color = colorSet
    }

    data class ChartData(
            @SerializedName("valueText")
            val valueText: String = "",
            @SerializedName("date")
            val date: String = "",
            @SerializedName("week")
            val week: String = "",
            @SerializedName("value")
            val value: Double = 0.0,
            @SerializedName("type")
            val type: Int = 2,
            @SerializedName("valueTipText")
            val valueTipText: String = "",
            @SerializedName("valueTip")
            val valueTip: Double = 0.0,
    )

    companion object {
    }
}
