package datepickerdata

import android.content.Context
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.dalveren.foody.driver.my.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import java.util.Calendar

/** Colours one day of the week (a Calendar day-of-week, 1 = Sunday) on the date picker's calendar. */
class DayDecorator(context: Context, private val dayOfWeek: Int) : DayViewDecorator {
    private val color = ContextCompat.getColor(context, R.color.brand)
    private val calendar = Calendar.getInstance()

    override fun shouldDecorate(day: CalendarDay): Boolean {
        day.copyTo(calendar)
        return calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeek
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(color))
    }
}
