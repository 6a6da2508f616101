/*
 * Formats millisecond durations as two-digit minutes and seconds. formatDuration hands values over
 * one minute to formatMs and builds shorter values itself, padding each part with a leading zero.
 */
package app.hybrid.util

import app.log.LoggerFacade
import java.text.SimpleDateFormat

object DateUtils {

    private val msFormat: SimpleDateFormat = SimpleDateFormat("mm:ss")

    fun formatDuration(duration: Long): String {
        return if (duration > 60000) {
            formatMs(duration)
        } else {
            // duration is at most 60000 here, so min is 0, or 1 at exactly 60000. Integer division
            // drops the leftover milliseconds, so 45300 gives "00:45".
            val min = duration / 60000
            val sec = Math.round((duration % 60000 / 1000).toFloat()).toLong()
            var str = ""
            str += if (min < 10) "0" else ""
            str += min
            str += ":"
            str += if (sec < 10) "0" else ""
            str += sec
            str
        }
    }

    /**
     * Formats the value as total minutes and seconds, so 90000 gives "01:30"; any failure
     * yields "0:00".
     */
    fun formatMs(duration: Long): String {
        return try {
            "%02d:%02d".format(duration / 60000, duration / 1000 % 60)
        } catch (e: Exception) {
            LoggerFacade.error("DateUtils") { e.toString() }
            "0:00"
        }
    }
}
