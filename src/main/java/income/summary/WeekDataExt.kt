/*
 * Summarises a list of day wrappers for one week: an income title from sumTotalIncome, the sum of
 * completed orders, and month and day range labels taken from the first and last entries. Every
 * value is computed once in init.
 */
package income.summary

import app.income.data.IncomeExtensions.sumTotalIncome

data class WeekDataExt(
    val dayExts:List<DriverIncomeDayExt>
){

    val weekTitle: String
    val totalCompletedOrders: Int
    val dateRangeText: String
    val dayRangeText: String

    init {
        weekTitle = dayExts.sumTotalIncome()
        // A null or negative order count adds 0, so counts 3, null and -2 give 3.
        totalCompletedOrders = dayExts.sumOf{ (it.completedOrderNum ?: 0).coerceAtLeast(0) }

        val start = dayExts.firstOrNull()
        val end   = dayExts.lastOrNull()

        // The range uses list order, not the earliest and latest dates; "Mar" then "Apr" gives
        // "Mar - Apr", and two equal months give just "Mar".
        dateRangeText = when {
            start != null && end != null ->
                if (start.shortMonth != end.shortMonth)
                    "${start.shortMonth} - ${end.shortMonth}"
                else
                    (start.shortMonth ?: "")
            start != null -> start.shortMonth ?: ""
            end != null   -> end.shortMonth ?: ""
            else          -> ""
        }

        // The same rule applies to days of the month: first "3" and last "9" give "3 - 9", and an
        // empty list gives "".
        dayRangeText = when {
            start != null && end != null ->
                if (start.dayOfMonth != end.dayOfMonth)
                    "${start.dayOfMonth} - ${end.dayOfMonth}"
                else
                    (start.dayOfMonth ?: "")
            start != null -> start.dayOfMonth ?: ""
            end != null -> end.dayOfMonth ?: ""
            else -> ""
        }
    }
}
