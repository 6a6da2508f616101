/*
 * Shows DatePickerDialog as the view of a pop. The constructor builds the dialog from the pop's
 * DatePickerData and wires its results and cancellation back to the pop. The ActivityObserver
 * callbacks then dismiss it on enter and show it on leave.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.datepicker

import android.app.Activity
import app.wheeldate.DatePickerData
import pop.Pop
import pophelper.ActivityPopHelper
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

class DatePickerPopView(
    pop: Pop,
    data: DatePickerData,
    activity: Activity
) : ActivityObserver {

    private val dialog: DatePickerDialog

    init {
        val info = pop.popInfo()
        // Null min, max or initial dates pass straight through. build falls back to b_2.today() and
        // single selection.
        val builder = DatePickerDialog.Builder()
            .setMaxDate(data.maxDate?.toDate())
            .setMinDate(data.minDate?.toDate())
            .setInitialDate(data.initialDate?.toDate())
        dialog = builder.build(activity)
        dialog.setResultListener(DatePickerPopViewResultListener(pop, activity))
        // Back press or an outside touch cancels only when the pop info allows it. Such a cancel
        // notifies the pop and finishes the activity without going through the result listener.
        dialog.setCancelable(info.isCancelable)
        dialog.setOnCancelListener {
            ActivityPopHelper.notifyCancel(pop)
            activity.finish()
        }
    }

    override fun onActivityEnter(activity: BasePopTask) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onActivityLeave(activity: BasePopTask) {
        dialog.show()
    }

}
