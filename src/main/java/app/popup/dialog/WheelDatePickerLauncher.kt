/*
 * Opens a wheel date picker and sends the pop a result each time the dialog reports a button.
 * WheelDatePickerInfo sets which day, month and year columns show, the selected date and the
 * bounds. The inputs are logged at debug level first. On a positive press with a calendar, the
 * date is packed into JSON with year, month and day keys. In every other case the result is null.
 */
package app.popup.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import app.device5.DateFormatUtils
import app.device5.nextValue
import app.json.putNumber
import app.log.LoggerFacade
import app.wheeldate.DatePickerDialog
import app.wheeldate.WheelDatePickerInfo as DatePickerInfo
import com.google.gson.JsonObject
import pop.Pop
import pophelper.ActivityPopHelper

object WheelDatePickerLauncher {
    fun show(pop: Pop, dialogInfo: DatePickerInfo, activity: Activity): Dialog? {
        LoggerFacade.debug("WheelDatePickerLauncher") {
            "Create date selection dialog.\n" +
                    " selected: ${dialogInfo.selectedDate}\n" +
                    " min: ${dialogInfo.minDate}\n" +
                    " max: ${dialogInfo.maxDate}"
        }
        return DatePickerDialog.Builder()
            .setShowDay(dialogInfo.showDay)
            .setShowMonth(dialogInfo.showMonth)
            .setShowYear(dialogInfo.showYear)
            .setSelectedDate(dialogInfo.selectedDate)
            .setMinDate(dialogInfo.minDate)
            .setMaxDate(dialogInfo.maxDate)
            .setListener { _, which, calendar ->
                var result: JsonObject? = null
                // A negative press, or a positive one without a calendar, still dispatches the
                // button id, but with a null result.
                if (which == DialogInterface.BUTTON_POSITIVE && calendar != null) {
                    result = JsonObject().apply {
                        putNumber("year", DateFormatUtils.getYear(calendar))
                        // The month is stored after passing through nextValue, so the JSON holds
                        // that value and not the raw result of getMonth.
                        putNumber("month", DateFormatUtils.getMonth(calendar).nextValue)
                        putNumber("day", DateFormatUtils.getDayOfMonth(calendar))
                    }
                    LoggerFacade.info("WheelDatePickerLauncher") { "Selected result: $result" }
                }
                ActivityPopHelper.dispatchResult(pop, which, result)
            }
            .build(activity)
    }
}
