/*
 * Serves a bar chart from an in-memory list filled by addItem: each getter reads an item by
 * position and builds an order-count label, formatted money, a bar height scaled to the largest
 * amount, or a date label. Out-of-range positions give null instead of throwing.
 */
package chart

import android.content.Context
import util.parseLongOrNull
import app.language.LanguageManager
import app.price.CurrencyUtils
import com.dalveren.foody.driver.my.R
import java.text.SimpleDateFormat

class ChartDataAdapter constructor(val context: Context) : ChartData {

    val items: MutableList<ChartItemData> = ArrayList()

    /**
     * Skips an item equal to one already present; since ChartItemData is a data class, equality
     * compares every constructor property, hasData included.
     */
    fun addItem(itemData: ChartItemData) {
        if (items.contains(itemData).not()) {
            items.add(itemData)
        }
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): ChartItemData? {
        return items.getOrNull(position)
    }

    override fun getOrderLabel(position: Int): String? {
        if (position < 0 || position >= items.size) return null
        val item = items[position]
        // Counts of zero or below also take the singular string.
        return if (item.orderCount <= 1) {
            String.format(context.getString(R.string.chart_1_order), item.orderCount)
        } else {
            String.format(context.getString(R.string.chart_n_orders), item.orderCount)
        }
    }

    override fun getMoneyText(position: Int, withSymbol: Boolean): String? {
        if (position < 0 || position >= items.size) return null
        return CurrencyUtils.format2(items[position].money, withSymbol)
    }

    override fun getBarHeights(): List<Float>? {
        if (items.isEmpty()) return null
        val result = ArrayList<Float>()
        // Money strings for which parseLongOrNull returns null count as 0, and max starts at 0, so
        // when no amount is positive every bar is 0. Example: "50", "200", "x" give max 200 and
        // heights 0.25, 1.0, 0.0.
        var max = 0L
        items.forEach {
            max = (it.money.parseLongOrNull() ?: 0L).coerceAtLeast(max)
        }
        items.forEach {
            if (max == 0L) {
                result.add(0.0f)
            } else {
                val current = it.money.parseLongOrNull() ?: 0L
                if (current == 0L) {
                    result.add(0.0f)
                } else {
                    val height = current * 1.0f / max
                    result.add(height)
                }
            }
        }
        return result
    }

    override fun getDateLabel(position: Int): String? {
        val item = items.getOrNull(position) ?: return null
        val date = item.date ?: return null
        // A dayOfWeek of 1 or 2 adds the month abbreviation under the weekday; any other value,
        // null included, shows only the weekday and day number.
        return when (item.dayOfWeek) {
            1, 2 -> {
                SimpleDateFormat("EEE\nd MMM", LanguageManager.instance.getCurrentLocale()).format(date)
            }
            else -> {
                SimpleDateFormat("EEE\nd", LanguageManager.instance.getCurrentLocale()).format(date)
            }
        }
    }
}
