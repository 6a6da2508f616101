/*
 * Renders one day's column of a week chart: a value label, date and weekday texts, a bar whose
 * height is scaled against a shared maximum, and an optional tip bar with its own label. Bar
 * colors start from resources and can be overridden by setColors with color strings.
 * setMaxColumnValue should run before setData, because setData reads maxColumnValue when it sizes
 * both bars.
 */
package app.weekchart

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.databinding.ColumnItemBinding
import app.log.LoggerFacade
import com.dalveren.foody.driver.my.R

class ColumnItemView(context: Context) : FrameLayout(context) {

    companion object

    /**
     * Holds the maximum truncated to Int by setMaxColumnValue; while it is 0 every bar falls back
     * to the minimum height.
     */
    private var maxColumnValue = 0
    /**
     * Pixel height of a bar whose value equals maxColumnValue, kept as Double so the scaling keeps
     * its fraction until the final toInt.
     */
    private val maxBarHeight: Double = resources.getDimensionPixelSize(R.dimen.fd_item_income_week_chart_height_max).toDouble()


    private lateinit var binding: ColumnItemBinding

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this runs after
     * maxBarHeight is read but before the color fields below are set.
     */
    init {
        inflateBinding(context)
    }

    fun inflateBinding(context: Context) {
        val inflater = LayoutInflater.from(context)
        binding = ColumnItemBinding.inflate(inflater, this, true)
    }

    private var pastColor: Int = resources.getColor(R.color.fd_item_income_week_chart_past)
    private var todayColor: Int = resources.getColor(R.color.fd_item_income_week_chart_today)
    private var futureColor: Int = resources.getColor(R.color.fd_item_income_week_chart_future)
    private var tipColor: Int = resources.getColor(R.color.fd_item_income_week_chart_tip)

    /**
     * A null argument keeps the current color. Parsing stops at the first bad string: with a valid
     * past and an invalid today, past is applied while today, future and tip stay unchanged.
     */
    fun setColors(past: String?, today: String?, future: String?, tip: String?) {
        try {
            if (past != null) pastColor = Color.parseColor(past)
            if (today != null) todayColor = Color.parseColor(today)
            if (future != null) futureColor = Color.parseColor(future)
            if (tip != null) tipColor = Color.parseColor(tip)

        } catch (e: IllegalArgumentException) {
            LoggerFacade.error("ColumnItemView") {
                "Input color params not correct $e"
            }
        } catch (e: Exception) {
            LoggerFacade.error("ColumnItemView") {
                e.message.toString()
            }
        }
    }

    fun setData(chartData: WeekChartView.ChartData) {
        // 设置文本内容
        binding.tvValue.text = chartData.valueText
        binding.tvDate.text = chartData.date
        binding.tvWeek.text = chartData.week

        // 根据类型设置颜色
        when (chartData.type) {
            // 过去
            1 -> {
                // A type outside 1 to 3 matches no branch, so text color, bar color and value
                // visibility keep whatever an earlier setData call left.
                binding.tvValue.setTextColor(pastColor)
                binding.viewChart.setBackgroundColor(pastColor)
                binding.tvValue.visibility = VISIBLE
            }
            // 今天
            2 -> {
                binding.tvValue.setTextColor(todayColor)
                binding.viewChart.setBackgroundColor(todayColor)
                binding.tvValue.visibility = VISIBLE
            }
            // 未来
            3 -> {
                binding.tvValue.setTextColor(futureColor)
                binding.viewChart.setBackgroundColor(futureColor)
                // 未来日期文本不可见
                binding.tvValue.visibility = GONE
            }
        }

        // 设置图表高度
        var chartHeight = if (maxColumnValue != 0) maxBarHeight * chartData.value / maxColumnValue else 0.0
        // Height is maxBarHeight * value / maxColumnValue; for a 200px maximum, value 30 and max
        // 120 this gives 50px. An exact 0 (zero value or no maximum) becomes the minimum height so
        // the bar stays visible.
        if (chartHeight == 0.0) {
            chartHeight = resources.getDimensionPixelSize(R.dimen.fd_item_income_week_chart_height_min).toDouble()
        }
        // The params are changed and then set back, because assigning layoutParams makes the view
        // request a new layout.
        var chartLayoutParams = binding.viewChart.layoutParams
        chartLayoutParams.height = chartHeight.toInt()
        binding.viewChart.layoutParams = chartLayoutParams

        // Empty tip text hides both the tip label and the tip bar; otherwise the tip bar is sized
        // like the main bar.
        if (chartData.valueTipText.isEmpty()) {
            binding.tvValueTip.visibility = GONE
            binding.viewChartTip.visibility = GONE

        } else {
            binding.tvValueTip.visibility = VISIBLE
            binding.tvValueTip.text = chartData.valueTipText
            binding.tvValueTip.setTextColor(tipColor)
            binding.viewChartTip.visibility = VISIBLE
            binding.viewChartTip.setBackgroundColor(tipColor)
            // The tip is scaled against the same maximum as the main bar, so both bars share one
            // scale.
            var chartTipHeight = if (maxColumnValue != 0) maxBarHeight * chartData.valueTip / maxColumnValue else 0.0
            if (chartTipHeight == 0.0) {
                chartTipHeight = resources.getDimensionPixelSize(R.dimen.fd_item_income_week_chart_height_min).toDouble()
            }
            chartLayoutParams = binding.viewChartTip.layoutParams
            chartLayoutParams.height = chartTipHeight.toInt()
            binding.viewChartTip.layoutParams = chartLayoutParams
        }

    }

    /**
     * Truncates toward zero, so a maximum of 0.9 becomes 0 and every bar then takes the minimum
     * height.
     */
    fun setMaxColumnValue(maxColumnValue: Double) {
        this.maxColumnValue = maxColumnValue.toInt()
    }
}
