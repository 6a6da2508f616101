/*
 * Formats epoch milliseconds as text and parses text back to milliseconds, using only the patterns
 * held in formatters and a zone resolved by getTimeZone. Each map value is a ThreadLocal, so every
 * thread works on its own SimpleDateFormat. Both paths set the zone on that instance before each
 * use, because the instance keeps whatever zone it was last given. The Calendar properties and
 * their function forms read and write year, zero-based month and day of month.
 */
package app.device5

import app.common.LazyFactory
import app.log.LoggerFacade
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

internal object DateFormatUtils {

    /**
     * Keys are the exact pattern strings callers pass in. A pattern missing from
     * FormatMapProvider's map gives null here, so formatting returns "" and parsing returns 0.
     */
    val formatters by LazyFactory.create(FormatMapProvider)

    @Throws(IllegalArgumentException::class)
    fun formatInZone(milSecond: Long, pattern: String, timeZone: TimeZone): String {
        val date = Date(milSecond)
        val format = formatters[pattern]?.get()
        format?.timeZone = timeZone
        return format?.format(date) ?: ""
    }

    fun parseInZone(dateStr: String, format: String, timeZone: TimeZone): Long {
        val formatter = formatters[format]?.get()
        formatter?.timeZone = timeZone
        try {
            // Returns 0 both for an unknown format and for text that fails to parse, so a 0 result
            // cannot be told apart from the epoch instant itself.
            return formatter?.parse(dateStr)?.time ?: 0
        } catch (e: ParseException) {
            LoggerFacade.debug(TAG) { e.message.toString() }
            return 0L
        }
    }

    fun getTimeZone(timeZoneId: String?): TimeZone {
        return timeZoneId?.let {
            try {
                // TimeZone.getTimeZone does not throw for an unrecognized id; it returns GMT, so a
                // misspelled id yields GMT and not the default zone.
                TimeZone.getTimeZone(it)
            } catch (e: Exception) {
                LoggerFacade.error(TAG) { e.message.toString() }
                TimeZone.getDefault()
            }
        } ?: run {
            TimeZone.getDefault()
        }
    }

    @Throws(IllegalArgumentException::class)
    fun formatDate(
        milSecond: Long,
        pattern: String,
        timeZone: String? = null,
    ): String = formatInZone(milSecond, pattern, getTimeZone(timeZone))

    fun parseDate(
        dateStr: String,
        format: String,
        timeZone: String? = null,
    ): Long {
        return parseInZone(dateStr, format, getTimeZone(timeZone))
    }

    /**
     * Calendar is lenient by default, so setting day 31 on a calendar in a 30-day month rolls it
     * over to the 1st of the next month.
     */
    var Calendar.dayOfMonth: Int
        get() = get(Calendar.DAY_OF_MONTH)
        set(value) {
            set(Calendar.DAY_OF_MONTH, value)
        }

    var Calendar.month: ZeroBasedIndex
        /**
         * return zero-based month, means January is zero.
         */
        get() = ZeroBasedIndex(get(Calendar.MONTH))
        set(value) {
            set(Calendar.MONTH, value.value)
        }

    var Calendar.year: Int
        get() = get(Calendar.YEAR)
        set(value) {
            set(Calendar.YEAR, value)
        }

    // The calendar fields above in the call form callers use: DateFormatUtils.getMonth(calendar).
    @JvmName("yearOf")
    fun getYear(calendar: Calendar): Int = calendar.year

    /**
     * The extension properties above already compile to getYear(Calendar), setYear(Calendar, int)
     * and the like. Without new JvmNames, these functions would clash with them on the JVM.
     */
    @JvmName("monthOf")
    fun getMonth(calendar: Calendar): ZeroBasedIndex = calendar.month

    @JvmName("dayOfMonthOf")
    fun getDayOfMonth(calendar: Calendar): Int = calendar.dayOfMonth

    @JvmName("setYearOf")
    fun setYear(calendar: Calendar, year: Int) {
        calendar.year = year
    }

    @JvmName("setMonthOf")
    fun setMonth(calendar: Calendar, month: ZeroBasedIndex) {
        calendar.month = month
    }

    @JvmName("setDayOfMonthOf")
    fun setDayOfMonth(calendar: Calendar, day: Int) {
        calendar.dayOfMonth = day
    }

    /**
     * Supplies the formatter map. Each value's initialValue builds a thread's formatter on that
     * thread's first get(), and each key must equal the pattern its formatter is built with.
     */
    private object FormatMapProvider : () -> HashMap<String, ThreadLocal<SimpleDateFormat>> {
        override fun invoke(): HashMap<String, ThreadLocal<SimpleDateFormat>> {
            return hashMapOf(
                "yyyy-MM-dd" to DateOnlyFormat(),
                "yyyy-MM-dd HH:mm:ss" to DateTimeFormat(),
                "dd MMM yyyy, HH:mm" to LocalizedDayTimeFormat(),
                "HH:mm" to HourMinuteFormat(),
                "mm:ss" to MinuteSecondFormat()
            )
        }

        private class DateOnlyFormat : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue() = SimpleDateFormat("yyyy-MM-dd")
        }

        private class DateTimeFormat : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }

        private class LocalizedDayTimeFormat : ThreadLocal<SimpleDateFormat>() {
            /**
             * MMM prints a month name, so the output of this pattern depends on the default locale
             * as it stands when a thread first calls get().
             */
            override fun initialValue() = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault())
        }

        private class HourMinuteFormat : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue() = SimpleDateFormat("HH:mm")
        }

        private class MinuteSecondFormat : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue() = SimpleDateFormat("mm:ss")
        }
    }
}

private const val TAG = "DateFormatUtils"
