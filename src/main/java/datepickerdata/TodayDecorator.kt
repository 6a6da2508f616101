package datepickerdata

import android.content.Context
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.dalveren.foody.driver.my.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/** Marks today on the date picker's calendar: bold, in the brand colour. */
class TodayDecorator(context: Context, private val today: CalendarDay) : DayViewDecorator {
    private val color = ContextCompat.getColor(context, R.color.brand)

    override fun shouldDecorate(day: CalendarDay): Boolean = day == today

    override fun decorate(view: DayViewFacade) {
        view.addSpan(StyleSpan(Typeface.BOLD))
        view.addSpan(ForegroundColorSpan(color))
    }
}
