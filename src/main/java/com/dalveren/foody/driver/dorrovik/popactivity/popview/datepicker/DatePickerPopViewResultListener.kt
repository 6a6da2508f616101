/*
 * Forwards a date picker's OK or cancel to the pop, logs the picked dates on OK, and finishes the
 * activity in both cases.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker

import android.app.Activity
import android.content.DialogInterface
import app.tracking4.DateSelectTracker
import com.google.gson.JsonObject
import pop.Pop
import pophelper.ActivityPopHelper

class DatePickerPopViewResultListener(
    private val pop: Pop,
    private val activity: Activity
) : DatePickerDialog.OnResultListener {

    override fun onResult(dialog: DialogInterface, which: Int, result: JsonObject?) {
        ActivityPopHelper.notifyResult(pop, which, result)
        // Cancel delivers a null result, so only OK with its JSON gets tracked.
        if (which == DialogInterface.BUTTON_POSITIVE && result != null) {
            DateSelectTracker.trackDateSelected(result)
        }
        activity.finish()
    }

}
