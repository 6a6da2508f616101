/*
 * Gives each thread its own SimpleDateFormat for one pattern in the default locale, because
 * SimpleDateFormat instances are not thread-safe.
 */
package app.cache5

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ThreadLocalDateFormat(val pattern: String) : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat(pattern, Locale.getDefault())
    }

    fun formatNow(): String {
        return getFormatter().format(Date())
    }

    fun getFormatter(): SimpleDateFormat {
        return get()!!
    }
}
