package qg

import com.prolificinteractive.materialcalendarview.CalendarDay

/** The minified name of material-calendarview's CalendarDay, with its three readers. */
typealias b_2 = CalendarDay

/** The year. */
fun CalendarDay.g(): Int = year

/** The month, 1-12 (CalendarDay counts from 0). */
fun CalendarDay.f(): Int = month + 1

/** The day of the month. */
fun CalendarDay.e(): Int = day
