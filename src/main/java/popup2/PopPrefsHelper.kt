/*
 * Stores per-popup display history in one SharedPreferences file. Keys are built by appending a
 * fixed suffix to the popup name. recordShow writes the last-show timestamp, the daily count and
 * the lifetime total together in a single apply, and the getters read them back. The daily count
 * counts only when the last show falls on today's calendar date, so it resets at local midnight
 * without any cleanup write.
 */
package popup2

import android.content.SharedPreferences
import app.log.LoggerFacade
import java.util.Calendar
import kv.cache.PreferencesCache

object PopPrefsHelper {
    private const val KEY_LAST_SHOW_DATE: String = "_pop_last_show_time"
    private const val KEY_COUNT_OF_DAY: String = "_pop_count_of_day"
    private const val KEY_TOTAL_COUNT: String = "_pop_total_count"

    private val PREFS by lazy { PreferencesCache.getPreferences("pop_manager_sp_info") }

    /**
     * Compares year and day-of-year in the default time zone. With no record, the stored time is 0
     * (the epoch), which is not today, so a popup never shown returns false.
     */
    fun isShownToday(popName: String): Boolean {
        val lastDate = getLastShowTime(popName)
        val lastCalendar =
            Calendar.getInstance().apply {
                timeInMillis = lastDate
            }
        val nowCalendar = Calendar.getInstance()
        return try {
            lastCalendar[Calendar.YEAR] == nowCalendar[Calendar.YEAR] &&
                lastCalendar[Calendar.DAY_OF_YEAR] == nowCalendar[Calendar.DAY_OF_YEAR]
        } catch (e: ArrayIndexOutOfBoundsException) {
            LoggerFacade.error("PopSpHelper") { "checkIsSameDay() >>> $e" }
            false
        }
    }

    /**
     * A count of 3 stored yesterday reads as 0 today because isShownToday fails, so no reset is
     * ever written.
     */
    fun getDayCount(popName: String): Int {
        return if (isShownToday(popName)) {
            val countKey = buildKey(popName, KEY_COUNT_OF_DAY)
            PREFS.getInt(countKey, 0)
        } else {
            0
        }
    }

    /**
     * 更新lastShow的时间缓存
     */
    fun recordShow(popName: String) {
        val editor: SharedPreferences.Editor = PREFS.edit()
        // The day count is read before the new timestamp is written. This way the first show on a
        // new day starts from 0 and stores 1.
        var countOfDay = getDayCount(popName)
        countOfDay++
        editor.putInt(buildKey(popName, KEY_COUNT_OF_DAY), countOfDay)
        editor.putLong(buildKey(popName, KEY_LAST_SHOW_DATE), System.currentTimeMillis())
        var totalCount: Int = getTotalCount(popName)
        totalCount++
        editor.putInt(buildKey(popName, KEY_TOTAL_COUNT), totalCount)
        editor.apply()
    }

    fun getLastShowTime(popName: String): Long {
        return PREFS.getLong(buildKey(popName, KEY_LAST_SHOW_DATE), 0L)
    }

    fun getTotalCount(popName: String): Int {
        val totalCountKey = buildKey(popName, KEY_TOTAL_COUNT)
        return PREFS.getInt(totalCountKey, 0)
    }

    /**
     * popName is nullable. Kotlin string concatenation turns a null name into the text "null" in
     * front of the suffix.
     */
    private fun buildKey(
        popName: String?,
        keyPostfix: String,
    ): String {
        return popName + keyPostfix
    }
}
