package app.mediapicker

import checkin.UserRepository
import java.util.Calendar
import java.util.TimeZone

object TimeHelper {
    /**
     * Takes epoch seconds, so 2 becomes 2000 ms, in the user's time zone.
     */
    fun toCalendar(seconds: Long): Calendar = Calendar.getInstance(getTimeZone())
        .apply { timeInMillis = seconds * 1000 }

    fun getTimeZone(): TimeZone = UserRepository.instance.getTimeZone()
}
