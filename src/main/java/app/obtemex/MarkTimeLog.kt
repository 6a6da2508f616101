/*
 * Supplies, when invoked, a log line with a location's time and its full description.
 */
package app.obtemex

import android.location.Location

class MarkTimeLog(private val location: Location) : (() -> String) {
    override fun invoke(): String {
        return "markCurrentTime() >>> ${location.time}\nlocation\n$location"
    }
}
