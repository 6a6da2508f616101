/*
 * Copies every income field of a DriverIncomeDayData into a subclass instance and, once at
 * construction, derives display values from it: the parsed date, a short month name, the
 * day-of-month text, a day-of-week number and a formatted sum of the three hub amounts. All
 * derived values are stored in read-only properties set in init.
 */
package income.summary

import app.income.data.IncomeExtensions.formatAmountOrEmpty
import app.income.data.IncomeExtensions.parseDate
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import util.parseLongOrNull
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

class DriverIncomeDayExt(source: DriverIncomeDayData) : DriverIncomeDayData(
    date = source.date,
    totalIncome = source.totalIncome,
    shippingIncome = source.shippingIncome,
    tipsIncome = source.tipsIncome,
    incentiveIncome = source.incentiveIncome,
    completedOrderNum = source.completedOrderNum,
    parkingIncome = source.parkingIncome,
    holidayIncome = source.holidayIncome,
    lateNightIncome = source.lateNightIncome,
    badWeatherIncome = source.badWeatherIncome,
    hubShippingIncome = source.hubShippingIncome,
    hubBonus = source.hubBonus,
    hubAdditionalIncome = source.hubAdditionalIncome,
    referralBonus = source.referralBonus,
) {
    /**
     * Null when the date cannot be parsed, and then shortMonth, dayOfMonth and dayOfWeek are null
     * too.
     */
    val parsedDate: Date?
    val shortMonth: String?
    val dayOfMonth: String?
    val dayOfWeek: Int?
    val hubTotalText: String

    init {
        parsedDate = (this as DriverIncomeDayData).parseDate()

        // Date.month is zero-based, so it indexes shortMonths directly; getOrNull gives null
        // instead of throwing for an out-of-range index.
        shortMonth = parsedDate?.let {
            @Suppress("DEPRECATION")
            DateFormatSymbols().shortMonths.getOrNull(it.month)
        }

        // Date.date is the day of the month, 1 to 31, turned into text without padding, for
        // example "7".
        @Suppress("DEPRECATION")
        dayOfMonth = parsedDate?.date?.toString()

        dayOfWeek = parsedDate?.let {
            // Calendar.DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
            Calendar.getInstance().apply { time = parsedDate }[Calendar.DAY_OF_WEEK]
        }

        // A null or unparseable hub amount counts as 0, so "100", null and "abc" sum to 100.
        val hubTotal = sequence {
            yield((this@DriverIncomeDayExt as DriverIncomeDayData).hubShippingIncome)
            yield((this@DriverIncomeDayExt as DriverIncomeDayData).hubBonus)
            yield((this@DriverIncomeDayExt as DriverIncomeDayData).hubAdditionalIncome)
        }.sumOf { it?.parseLongOrNull() ?: 0L }

        hubTotalText = hubTotal.formatAmountOrEmpty()
    }
}
