/*
 * Holds one chart bar's date, weekday value, money string and order count.
 */
package chart

import java.util.Date

data class ChartItemData(
    val date: Date?,
    val dayOfWeek: Int?,
    val money: String,
    val orderCount: Int,
    var hasData: Boolean = true
)
