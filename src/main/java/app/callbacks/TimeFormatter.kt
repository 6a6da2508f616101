package app.callbacks

import android.text.format.Time
import checkin.UserRepository
import java.text.DateFormatSymbols

/**
 * TimeFormatter to format a timestamp in seconds
 * to a string in the format "d MMM yyyy HH:mm".
 */
object TimeFormatter {

    /**
     * Formats a timestamp in seconds to a string in the format "d MMM yyyy HH:mm".
     *
     * @param timestamp The timestamp in seconds.
     * @return The formatted time string.
     */
    fun formatTimestamp(timestamp: Int): String {

        val timeZone = UserRepository.timeZoneId
        val calendar = timeZone?.let {
            Time(it)
        } ?: Time()
        calendar.set(timestamp.toLong() * 1000L)

        val dayOfMonth = calendar.monthDay
        val monthName = DateFormatSymbols().shortMonths.getOrNull(calendar.month)
        val year = calendar.year
        val hour = calendar.hour.formatToString()
        val minute = calendar.minute.formatToString()

        return "$dayOfMonth $monthName $year $hour:$minute"
    }

    /**
     * Formats an integer to a string with leading zeros if necessary.
     *
     * @receiver Int - The number to be converted to string.
     * @return Formatted string with at least two digits.
     */
    private fun Int.formatToString() = String.format("%02d", this)
}
