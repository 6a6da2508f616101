/*
 * Formats dates as UTC ISO-8601 text at second or millisecond precision. Each thread lazily gets
 * its own SimpleDateFormat through a ThreadLocal, because SimpleDateFormat keeps mutable state and
 * is not thread-safe; the format functions fetch the calling thread's instance.
 */
package app.timeformat

import com.dalveren.luban.base.logger.LLog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

val isoSecondFormat = object : ThreadLocal<DateFormat>() {

    override fun initialValue(): DateFormat {
        // Fixing the zone to UTC keeps output independent of the device zone and makes the literal
        // Z in the pattern accurate.
        val timeZone = TimeZone.getTimeZone("UTC")
        val format = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            Locale.US
        )

        format.timeZone = timeZone

        return format
    }
}

val isoMillisFormat = object : ThreadLocal<DateFormat>() {

    override fun initialValue(): DateFormat {
        val timeZone = TimeZone.getTimeZone("UTC")
        val format = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            Locale.US
        )

        format.timeZone = timeZone

        return format
    }
}

/**
 * Any formatting exception is logged and replaced by the fixed text timeexception, so callers
 * always get a string.
 */
fun Date.toBreadcrumbTime(): String {
    return kotlin.runCatching {
        formatToMillis(this)
    }.getOrElse {
        LLog.d("BreadcrumbTimeFormat", "Breadcrumb TimeFormat Exception", it)
        // fallback
        "timeexception"
    }

}

fun formatToSeconds(date: Date): String {
    return (isoSecondFormat.get() ?: throw IllegalStateException("Unable to find valid dateformatter")).format(date)
}

fun formatToMillis(date: Date): String {
    return (isoMillisFormat.get() ?: throw IllegalStateException("Unable to find valid dateformatter")).format(date)
}

fun Date.toSecondsTimestamp() = formatToSeconds(this)
