/*
 * Opens a date picker set up from DatePickerData and passes its result on to the pop. The minimum,
 * maximum and initial dates are optional, and a missing one reaches the builder as null. A
 * positive result with data is also recorded by DateSelectTracker before it is dispatched.
 */
package app.popup.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import app.tracking4.DateSelectTracker
import app.wheeldate.DatePickerData
import com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker.DatePickerDialog
import com.google.gson.JsonObject
import pop.Pop
import pophelper.ActivityPopHelper

object DatePickerLauncher {
    fun show(pop: Pop, data: DatePickerData, activity: Activity): Dialog? {
        return DatePickerDialog.Builder()
            .setMinDate(data.minDate?.value)
            .setMaxDate(data.maxDate?.value)
            .setInitialDate(data.initialDate?.value)
            .setSelectionMode(data.selectionMode)
            .build(activity)
            .apply {
                setResultListener(object : DatePickerDialog.OnResultListener {
                    override fun onResult(dialog: DialogInterface, which: Int, result: JsonObject?) {
                        // Tracking needs both a positive press and a non-null result. A negative
                        // press or an empty result skips it.
                        if (which == DialogInterface.BUTTON_POSITIVE && result != null) {
                            DateSelectTracker.trackDateSelected(result)
                        }
                        // Every callback is dispatched, whether positive or negative and even with
                        // a null result.
                        ActivityPopHelper.dispatchResult(pop, which, result)
                    }
                })
            }
    }
}
