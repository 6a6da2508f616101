/*
 * Formats packed integer times and dates as zero-padded text, and formats timestamps with a
 * cached, per-thread SimpleDateFormat.
 */
package number.format

import java.text.SimpleDateFormat
import java.util.Locale

object TimeFormatter {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private val defaultDateFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        }
    }

    /**
     * Only this one pattern is registered, so any other pattern makes formatTimestamp return null.
     */
    private val formatPatterns = hashMapOf("yyyy-MM-dd HH:mm:ss" to defaultDateFormat)

    fun formatHourMinute(milliseconds: Int): String {
        // The value is treated as seconds within a day. For example, 3725 becomes 62 minutes,
        // which gives "01:02".
        val totalMinutes = milliseconds % (24 * 60 * 60) / 60
        val hour = totalMinutes / 60
        val minutes = totalMinutes % 60
        return "${hour.padTwoDigits()}:${minutes.padTwoDigits()}"
    }

    /**
     * 19930212 to 12 02 1993
     */
    fun formatDate(milliseconds: Int): String {
        val year = (milliseconds / 10000) % 10000
        val month = (milliseconds / 100) % 100
        val day = milliseconds % 100
        return "${day.padTwoDigits()} ${month.padTwoDigits()} $year"
    }

    private fun Int.padTwoDigits(): String {
        return if (this >= 10) {
            this.toString()
        } else {
            "0$this"
        }
    }

    fun formatTimestamp(timestamp: Long, pattern: String): String? {
        return formatPatterns[pattern]?.get()?.format(timestamp)
    }
}
