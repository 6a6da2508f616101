package app.wheeldate

import com.prolificinteractive.materialcalendarview.CalendarDay

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * A calendar day of the date picker: year, month (1-12) and day of month.
 */
@Parcelize
data class DateInfo(
    @SerializedName("year") val Year: Int = 0,
    @SerializedName("month") val Month: Int = 1,
    @SerializedName("day") val Day: Int = 1,
) : Parcelable {
    /** This day as the calendar's CalendarDay (whose months count from 0). */
    val value: CalendarDay get() = CalendarDay.from(Year, Month - 1, Day)

    fun toDate(): CalendarDay = value
}
