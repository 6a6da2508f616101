package app.mediapicker

import checkin.UserRepository
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object TimeHelper {
    /**
     * Takes epoch seconds, so 2 becomes 2000 ms, in the user's time zone.
     */
    fun toCalendar(seconds: Long): Calendar = Calendar.getInstance(getTimeZone())
        .apply { timeInMillis = seconds * 1000 }

    fun getTimeZone(): TimeZone = UserRepository.instance.getTimeZone()

    /** Callers reach the helper as TimeHelper.instance, and from Kotlin also as TimeHelper.INSTANCE. */
    val instance: TimeHelper get() = this

    val INSTANCE: TimeHelper get() = this

    val timeZone: TimeZone
        @JvmName("timeZoneValue") get() = getTimeZone()

    /** The locale that two-digit date fields are formatted in. */
    val locale: Locale get() = Locale.getDefault()
}
