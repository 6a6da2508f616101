/*
 * Holds shared thread-local formatters for file names: a day pattern, a time-of-day pattern with
 * milliseconds, and a combined one, each exposed through a read-only getter.
 */
package app.io

import app.cache5.ThreadLocalDateFormat

object FileDateFormats {
    private val startTime = System.currentTimeMillis()
    private val dateFormatter = ThreadLocalDateFormat("yyyy-MM-dd")
    private val timeFormatter = ThreadLocalDateFormat("HH-mm-ss-SSS")
    private val dateTimeFormatter = ThreadLocalDateFormat("yyyy-MM-dd_HH-mm-ss-SSS")

    val dateFormat: ThreadLocalDateFormat
        get() = dateFormatter

    val timeFormat: ThreadLocalDateFormat
        get() = timeFormatter

    val dateTimeFormat: ThreadLocalDateFormat
        get() = dateTimeFormatter
}
