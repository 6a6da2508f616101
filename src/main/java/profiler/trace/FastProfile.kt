package profiler.trace

import java.text.SimpleDateFormat
import java.util.Locale

/** The fast profiler's shared settings: the date format its trace reports are stamped with. */
object FastProfile {
    @JvmField
    val sDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}
