/*
 * Supplies day-granularity date helpers over "yyyy-MM-dd" strings. A per-thread SimpleDateFormat
 * is shared by both methods, because SimpleDateFormat instances are not safe for concurrent use.
 */
package app.date

import app.log.LoggerFacade
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils2 {
    private const val TAG = "DateUtils"
    /**
     * Each thread lazily gets its own formatter using the default locale and default time zone.
     */
    private val dateFormatHolder =
        object : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue(): SimpleDateFormat {
                return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            }
        }

    @Suppress(
        "SimpleDateFormat", "SwallowedException",
        "TooGenericExceptionCaught",
    )
    /**
     * Returns every day from beginDate to endDate inclusive as formatted strings. If begin equals
     * end, the result has one element; if begin is after end, it is empty. A parse failure in
     * either argument is only logged, and it yields an empty array because both parses run before
     * any day is added.
     */
    fun getDatesBetween(beginDate: String, endDate: String): Array<String> {
        val simpleDateFormat = dateFormatHolder.get() ?: return emptyArray()
        val result: MutableList<String> = ArrayList()
        try {
            val begin = simpleDateFormat.parse(beginDate)
            val end = simpleDateFormat.parse(endDate)
            val startCal = Calendar.getInstance().apply { time = begin }
            // Moving the end bound one day past endDate lets the strict before() check still
            // include endDate itself.
            val endCal = Calendar.getInstance().apply { time = end; add(Calendar.DATE, 1) }
            while (startCal.before(endCal)) {
                val date = simpleDateFormat.format(startCal.time)
                result.add(date)
                startCal.add(Calendar.DAY_OF_YEAR, 1)
            }
        } catch (expt: ParseException) {
            LoggerFacade.debug(TAG) { "${expt.message}" }
        }
        return result.toTypedArray<String>()
    }

    /**
     * Formats epoch milliseconds as a day string. Any exception is swallowed and returned as null.
     */
    fun formatMillis(milSecond: Long): String? {
        return try {
            val date = Date(milSecond)
            dateFormatHolder.get()?.format(date)
        } catch (expt: Exception) {
            null
        }
    }
}
