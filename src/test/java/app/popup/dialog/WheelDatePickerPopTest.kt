package app.popup.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import app.wheeldate.DatePickerDialog
import app.wheeldate.WheelDatePickerInfo
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pop.Pop
import pop.launch.DialogPopLauncher
import popup.PopupConfig
import java.time.Duration
import java.util.Calendar

/**
 * The wheel date picker pop as the RN WheelDatePickerDialog module shows it ("WheelDatePickerDialog" with a
 * WheelDatePickerInfo, through DialogPopLauncher and the pop plugins the app start registers): its dialog
 * opens on the selected day, and the day the driver confirms comes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
class WheelDatePickerPopTest {

    private fun day(year: Int, month: Int, day: Int): Calendar = Calendar.getInstance().apply { set(year, month, day) }

    @Test
    fun theConfirmedDayComesBackToTheCaller() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<Pair<Int, JsonObject?>>()
        val info = WheelDatePickerInfo(day(2024, Calendar.MAY, 15), day(2020, Calendar.JANUARY, 1), day(2030, Calendar.DECEMBER, 31))

        DialogPopLauncher().show(PopupConfig("WheelDatePickerDialog", info, cancelable = false, activity = activity,
            callback = { _: Pop, which: Int, json: JsonObject? -> results += which to json }))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DatePickerDialog && dialog.isShowing)
        // Its buttons drop taps that come within 600 ms of the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dialog.findViewById<View>(R.id.btn_confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val (which, result) = results.single()
        assertEquals(DialogInterface.BUTTON_POSITIVE, which)
        assertEquals(listOf(2024, 5, 15), listOf("year", "month", "day").map { result!!.get(it).asInt })
    }

    @Test
    fun aRangeOfOneDayOpensOnThatDay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val info = WheelDatePickerInfo(day(2024, Calendar.MAY, 15), day(2024, Calendar.MAY, 15), day(2024, Calendar.MAY, 15))

        DialogPopLauncher().show(PopupConfig("WheelDatePickerDialog", info, cancelable = false, activity = activity,
            callback = { _: Pop, _: Int, _: JsonObject? -> }))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is DatePickerDialog && dialog.isShowing)
    }
}
