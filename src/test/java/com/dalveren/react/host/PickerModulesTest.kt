package com.dalveren.react.host

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import checkin.UserRepository
import com.dalveren.foody.driver.my.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

/** Date pickers JS opens on the screen in front (the app's own pops) and the date the driver confirms. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class PickerModulesTest {
    private val host = appReactHost()
    private val screen = Robolectric.buildActivity(ReactAppCompatScreen::class.java).setup().get().also { host.resume(it) }

    private fun shownPicker(): Dialog {
        val deadline = System.currentTimeMillis() + 5000
        var dialog: Dialog? = null
        while (dialog == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            Thread.sleep(10)
        }
        // The pops' buttons drop taps that come within 600 ms of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return checkNotNull(dialog) { "no picker shown" }
    }

    private fun confirm(button: Int): Any? {
        shownPicker().findViewById<View>(button).performClick()
        return host.awaitAnswer()!!.resolved
    }

    @Test
    fun calendarPickerAnswersTheDayItOpenedOn() {
        host.call("CalendarPicker", "show", screen.reactTag,
            """{"mode":1,"date":"2026-03-14","minDate":"2026-01-01","maxDate":"2026-12-31","title":"Day off"}""")

        assertEquals("""{"fromDate":"2026-03-14","toDate":"2026-03-14","isCancelled":false}""", confirm(R.id.tv_ok))
    }

    @Test
    fun gaDatePickerAnswersTheStartOfThePickedDayInTheDriversZone() {
        val day = Calendar.getInstance(UserRepository.timeZone()).apply {
            set(2026, Calendar.MARCH, 14, 0, 0, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val seconds = day.timeInMillis / 1000

        host.call("GADatePicker", "show", screen.reactTag,
            """{"date":${seconds + 3600},"minDate":${seconds - 86400 * 30},"maxDate":${seconds + 86400 * 30}}""")

        assertEquals("""{"timestamp":${day.timeInMillis},"isCancelled":false}""", confirm(R.id.tv_ok))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the texts' real heights
    fun theDatePickersHeaderShowsItsTitleOverThePickedDate() {
        // JS gives the range too: without it the module's defaults (-1 s) would bound the calendar to 31 Dec 1969
        val now = System.currentTimeMillis() / 1000
        host.call("GADatePicker", "show", screen.reactTag, """{"date":$now,"minDate":${now - 86400 * 30},"maxDate":${now + 86400 * 30}}""")
        val picker = shownPicker()
        val title = picker.findViewById<TextView>(R.id.tv_title)
        val date = picker.findViewById<TextView>(R.id.tv_selected_date)

        assertEquals(picker.context.getString(R.string.screens_date_picker_title), title.text.toString())
        assertTrue(date.text.isNotEmpty())
        assertTrue(date.top >= title.bottom)
    }

    @Test
    fun wheelDatePickerDialogAnswersOnlyThePartsItShows() {
        // selectOption 6: month and year.
        host.call("WheelDatePickerDialog", "show", screen.reactTag,
            """{"selectOption":6,"date":"2025-05-20","minDate":"2020-01-01","maxDate":"2030-12-31"}""")

        assertEquals("""{"year":2025,"month":5,"day":-1,"isCancelled":false}""", confirm(R.id.btn_confirm))
    }
}
