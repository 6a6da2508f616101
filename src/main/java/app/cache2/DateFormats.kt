/*
 * Shared date formatters used to build cache file names, plus a start timestamp.
 */
package app.cache2

import app.cache5.ThreadLocalDateFormat as DateFormatter

internal object DateFormats {

    @JvmField
    val startTime = System.currentTimeMillis()

    val dayFormat = DateFormatter("yyyy-MM-dd")

    internal val timeFormat = DateFormatter("HH-mm-ss-SSS")

    internal val dateTimeFormat = DateFormatter("yyyy-MM-dd_HH-mm-ss-SSS")

}
