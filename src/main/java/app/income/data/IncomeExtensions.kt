/*
 * Helpers that turn daily income records into week groups, gap-filled day lists, selection checks
 * and chart data, with dates kept as "yyyy-MM-dd" strings. groupByWeek reads each day's week
 * number, buckets days under a year-and-week key and sorts the weeks by their first date.
 * fillMissingDays and completeWeek add placeholder days from DriverIncomeDayFactory for dates that
 * have no record, and toChartData builds on completeWeek. Date parsing goes through one per-thread
 * SimpleDateFormat, and weekOfYear leaves its date in the Calendar passed to it, which groupByWeek
 * then reads in weekKey.
 */
package app.income.data

import android.content.Context
import android.text.format.DateFormat
import app.device5.parseLongOrNull
import app.language.LanguageManager
import app.log.LoggerFacade
import chart.ChartDataAdapter
import chart.ChartItemData
import com.dalveren.foody.driver.income.business.DriverIncomeDayData
import income.summary.DriverIncomeDayExt
import income.summary.WeekDataExt
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Extension functions and utilities for IncomeSummary UI layer
 */
object IncomeExtensions {

   /**
    * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance. It takes
    * the locale current at its first use on that thread.
    */
   private val dateFormatHolder = ThreadLocal<SimpleDateFormat>()
   private fun getDateFormat(): SimpleDateFormat {
        var df = dateFormatHolder.get()
        if (df == null) {
            df = SimpleDateFormat("yyyy-MM-dd", LanguageManager.currentLocale)
            dateFormatHolder.set(df)
        }
        return df
    }
    /**
     * Because the dates are "yyyy-MM-dd" strings, string order is date order. A week with no days
     * sorts after any week that has one.
     */
    private fun compareByFirstDate(a: WeekDataExt, b: WeekDataExt): Int {
        val aFirstDate = a.dayExts.firstOrNull()?.date ?: return 1
        val bFirstDate = b.dayExts.firstOrNull()?.date ?: return -1
        val res = aFirstDate.compareTo(bFirstDate)
        return when {
            res < 0 -> -1
            res == 0 -> 0
            else -> 1
        }
    }
    val dateComparator = Comparator { a: WeekDataExt, b: WeekDataExt -> compareByFirstDate(a, b) }
    /**
     * Reads year and month from a calendar that already holds the day's date. If week 1 falls in
     * December, the key uses the next year, and if week 52 or 53 falls in January, it uses the
     * previous year. For example, week 1 in December 2025 gives 202601.
     */
    private fun weekKey(cal: Calendar, weekOfYear: Int): Int {
        var year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        if (weekOfYear == 1 && month == Calendar.DECEMBER) year++
        else if (weekOfYear >= 52 && month == Calendar.JANUARY) year--
        return year * 100 + weekOfYear
    }
    /**
     * Group income days by week of year with optional limit.
     * @param list The source list of income days (may be null)
     * @param numWeek number limit for week count. Recommended<=0 (or negative) for unlimited; If > 0, return last [numWeek]s weeks.
     * @return Sorted list of WeekData with most recent week last, or null if input is null or empty
     */
    fun groupByWeek(list: List<DriverIncomeDayExt>?, numWeek: Int = 0): List<WeekDataExt>? {
        // An empty list returns null, the same as a null list.
        if (list.isNullOrEmpty()) return null

        val cal = Calendar.getInstance()
        // The same Calendar is reused for every day. weekOfYear sets its time, and weekKey must
        // read it before the next day is parsed.
        cal.firstDayOfWeek = Calendar.MONDAY // Ensure Monday is first day

        // Group by week number
        val weekMap = mutableMapOf<Int, MutableList<DriverIncomeDayExt>>()
        // Keys combine the week's year with the week number, so the same week number in different
        // years lands in separate groups.
        list.forEach { dayExt ->
            val weekOfYear = dayExt.weekOfYear(getDateFormat(), cal)
            // Days whose date is blank or cannot be parsed are all grouped under -1.
            val key = if (weekOfYear == -1) -1 else weekKey(cal, weekOfYear)
            weekMap.getOrPut(key) { mutableListOf() }.add(dayExt)
        }
        weekMap.remove(-1) // Remove invalid week entries

        // Days within each week are sorted ascending, and the weeks then run oldest first.
        var res = weekMap.map { (_, days) ->
            WeekDataExt(days.sortByDate(false))
        }.sortedWith(dateComparator)
        // If numWeeks is specified, take the last numWeeks
        if (numWeek > 0) {
            val end = if (numWeek <= 0) Int.MAX_VALUE else numWeek
            // Since the weeks are sorted ascending, takeLast keeps the most recent ones. If there
            // are fewer weeks than asked for, all of them are returned.
            res = res.takeLast(end)
        }
        return res
    }
    /**
     * Check if a day is currently selected
     */
    fun IncomeSummaryViewModel.isSelectedDay(dayExt: DriverIncomeDayExt?) : Boolean{
        if (dayExt == null) return false
        val selectedDay = this.selectedDay.value ?: return false
        // A selected day with a blank date never matches.
        return selectedDay.date?.isNotBlank()==true && selectedDay.date == dayExt.date
    }

    /**
     * Check if a week is currently selected
     */
    fun IncomeSummaryViewModel.isSelectedWeek(weekDataExt: WeekDataExt?) : Boolean{
        if (weekDataExt == null) return false
        val selectedWeek = this.selectedWeek.value ?: return false
        // Weeks match by their display texts, not by the objects themselves.
        return selectedWeek.dateRangeText == weekDataExt.dateRangeText && selectedWeek.dayRangeText == weekDataExt.dayRangeText
    }
    fun DriverIncomeDayExt.hasCode(): Boolean {
        return this.hubTotalText.isNotBlank()
    }

    fun DriverIncomeDayExt.hasReferralBonus(): Boolean {
        // A missing or non-numeric bonus counts as 0, so it gives false.
        val amount = this.referralBonus?.parseLongOrNull() ?: 0L
        return amount > 0
    }
    fun Long.formatAmountOrEmpty(): String {
        // Both zero and negative amounts give an empty string.
        return if (this <= 0L) "" else this.toString()
    }
    fun List<DriverIncomeDayExt>.fillMissingDays() : List<DriverIncomeDayExt>{
        val dayList = this
        val allDays = dayList.filter { it.date?.isNotBlank()==true }
        val dateList = allDays.mapNotNull { it.date }
        val minDate = dateList.minOrNull()
        val maxDate = dateList.maxOrNull()
        // With fewer than two distinct non-blank dates, there is no gap to fill.
        if (minDate == null || minDate.isBlank() || maxDate == null || maxDate.isBlank() || maxDate == minDate) {
            return  dayList
        }
        // Fill missing days between min and max if any
        val df = getDateFormat()
        // If either end date cannot be parsed, the list is returned unchanged.
        val maxDateObj = runCatching { df.parse(maxDate) }.getOrNull() ?: return dayList
        val minDateObj = runCatching { df.parse(minDate) }.getOrNull() ?: return dayList

        return dayList.toMutableList().also { daysWithFillInfo->
            val tmpCal = Calendar.getInstance(LanguageManager.currentLocale)
            tmpCal.time = minDateObj
            // The loop stops before maxDate, which already exists. For 2024-03-01 and 2024-03-04,
            // it adds 03-02 and 03-03, appended at the end of the list rather than in date order.
            while (tmpCal.time.before(maxDateObj)) {
                val missingDateStr = df.format(tmpCal.time)
                val dayExists = dayList.any { it.date == missingDateStr }
                if (!dayExists) {
                    daysWithFillInfo.add(
                        DriverIncomeDayExt(
                            DriverIncomeDayFactory.createDay(missingDateStr),
                        )
                    )
                }
                tmpCal.add(Calendar.DAY_OF_MONTH, 1)
            }
        }.toList() // Return filled list
    }
    /**
     * Null or non-numeric totals add 0. The sum is returned as text.
     */
    fun List<DriverIncomeDayExt>.sumTotalIncome(): String = this.sumOf{ it.totalIncome?.toLongOrNull() ?: 0L }.toString()

    private fun DriverIncomeDayExt.weekOfYear(
        dateFormat: SimpleDateFormat,
        cal: Calendar,
    ) :Int{

        // Returns -1 for a blank date, a failed parse or a failed field lookup. groupByWeek drops
        // all of these.
        if (date.isNullOrBlank()) return -1 // Invalid date string
        var weekOfYear = -1
        val parsedDate = try {
            dateFormat.parse(date) ?: run {
                LoggerFacade.warn("IncomeExtensions") { "weekOfYear() >>> fail parsing string[${this.date}] to date" }
                return -1
            }
        } catch (e: ParseException) {
            LoggerFacade.error("IncomeExtensions") { "weekOfYear() >>> ParseException while parsing[${this.date}]:$e" }
            return -1
        }
        // This also leaves the date in the caller's Calendar, which weekKey relies on.
        cal.time = parsedDate
        try {
            weekOfYear = cal.get(Calendar.WEEK_OF_YEAR)
        } catch (e: ArrayIndexOutOfBoundsException) {
            LoggerFacade.error("IncomeExtensions") { "weekOfYear() >>> ArrayIndexOutOfBoundsException while getting week of year:$e" }
        }
        return weekOfYear
    }
    fun DriverIncomeDayData.parseDate() : Date?{
        if (date?.isNotBlank()!=true) return null
        // Returns null if the date is blank or cannot be parsed.
        return runCatching { getDateFormat().parse(date) }.getOrNull()
    }
    fun msToDateString(timeMillis: Long, dateOffset: Int=0) : String?{
        val calendar = Calendar.getInstance(LanguageManager.currentLocale).apply { setTimeInMillis(timeMillis) }
        if (dateOffset != 0) {
            try {
                // A negative offset moves back by days. For example, -1 gives the day before
                // timeMillis.
                calendar.add(Calendar.DAY_OF_MONTH, dateOffset)
            } catch (e: ArrayIndexOutOfBoundsException) {
                LoggerFacade.error("IncomeExtensions") { "msToDateString() >>> ArrayIndexOutOfBoundsException while setting offset:$e" }
                return null
            }
        }
        return DateFormat.format("yyyy-MM-dd", calendar).toString()

    }

    /**
     * Sort the list by date field of each element.
     * @param [desc] sort descending / ascending
     */
    fun List<DriverIncomeDayExt>.sortByDate(desc : Boolean) : List<DriverIncomeDayExt> {
        return if (desc){
            // These are string comparisons, and sortedBy puts null dates first.
            this.sortedByDescending { it.date }
        }else{
            this.sortedBy { it.date }
        }
    }
    fun WeekDataExt.toChartData(context: Context) : ChartDataAdapter{
        val chartDataAdapter = ChartDataAdapter(context = context)
        // If completeWeek returns null, the adapter stays empty. A missing income shows as "0" and
        // a missing order count as 0.
        this.dayExts.completeWeek()?.forEach { dayExt ->
            chartDataAdapter.addItem(ChartItemData(
                date = dayExt.parsedDate,
                dayOfWeek = dayExt.dayOfWeek,
                money = dayExt.totalIncome ?: "0",
                orderCount = dayExt.completedOrderNum ?: 0,
            ))
        }
        return chartDataAdapter
    }
    fun List<DriverIncomeDayExt>.completeWeek() : List<DriverIncomeDayExt>?{
        if (isEmpty()) return null
        // Blank strings sort before real dates, so one blank date makes this return null.
        val minDaysString = mapNotNull { it.date }.minOrNull()
        if(minDaysString.isNullOrBlank()) return null
        val df = getDateFormat()
        // Parse the minimum date string
        val minLocalDate: Date? = try {
            df.parse(minDaysString)
        } catch (e: ParseException) {
            LoggerFacade.error("IncomeExtensions") { "fillDaysOfWeek() >>> ParseException while parse[$minDaysString]\n$e" }
            null
        }
        if (minLocalDate ==null) return null

        // The week starts on Monday so that rolling DAY_OF_WEEK stays inside the Monday-to-Sunday
        // week of the earliest date.
        return Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            setTime(minLocalDate)
        }.let { cal ->
            buildList {
                repeat(7) {
                    val curDateStr = DateFormat.format("yyyy-MM-dd", cal).toString()
                    // When several entries share a date, the first one is used. Entries outside
                    // this week are left out of the result.
                    val day = this@completeWeek.firstOrNull { curDateStr.isNotBlank() && it.date == curDateStr }
                    if (day != null) {
                        add(day)
                    } else {
                        add(DriverIncomeDayExt(DriverIncomeDayFactory.createDay(curDateStr)))
                    }
                    // roll wraps inside the week instead of moving on. Starting from Wednesday
                    // 2024-03-06, it goes through Sunday 03-10, then Monday 03-04 and Tuesday
                    // 03-05, and the sort puts them back in Monday-to-Sunday order.
                    cal.roll(Calendar.DAY_OF_WEEK, 1)
                }
            }.sortedBy { it.date }
        }
    }
}
