/*
 * Builds a confirm dialog for a pop from its params, sends button clicks and cancellation back
 * through ActivityPopHelper, and may finish the hosting activity. The dialog is created once in
 * the constructor. After that, the ActivityObserver callbacks dismiss it on enter and show it on
 * leave. A leave whose pop is named CancelOrderDialog also logs an impression.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.confirmdialog

import android.app.Activity
import app.dialog3.CommonDialog
import com.google.gson.JsonObject
import popup2.DialogMapper
import confirmdialog.ConfirmDialogParams
import json.putString
import pop.Pop
import pophelper.ActivityPopHelper
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import app.tracking8.TrackerUtils

class ConfirmDialogPopView(
    pop: Pop,
    dialogInfo: ConfirmDialogParams,
    activity: Activity
) : ActivityObserver {

    /**
     * Null when DialogMapper.mapDialog returns null. Every later use goes through a safe call, so
     * showing and dismissing are then skipped.
     */
    private val dialog: CommonDialog?

    init {
        // The dialog is cancelable only if both the pop info and the params allow it. A cancel
        // notifies the pop and finishes the activity.
        dialog = DialogMapper.mapDialog(dialogInfo)?.setCancelable(pop.popInfo().isCancelable && dialogInfo.cancelable) {
            ActivityPopHelper.notifyCancel(pop)
            activity.finish()
        }?.apply {
            // A blank label leaves that button off. With auto-dismiss false, a click still reports
            // its result but keeps the dialog and the activity open.
            if (dialogInfo.positiveText.isNotBlank()) {
                setPositiveButton(dialogInfo.positiveText, { _, which ->
                    ActivityPopHelper.notifyResult(pop, which)
                    if (dialogInfo.positiveAutoDismiss) activity.finish()
                }, dismissIfClick = dialogInfo.positiveAutoDismiss)
            }
            if (dialogInfo.negativeText.isNotBlank()) {
                setNegativeButton(dialogInfo.negativeText, { _, which ->
                    ActivityPopHelper.notifyResult(pop, which)
                    if (dialogInfo.negativeAutoDismiss) activity.finish()
                }, dismissIfClick = dialogInfo.negativeAutoDismiss)
            }
        }?.create(activity)
    }

    override fun onActivityEnter(activity: BasePopTask) {
        if (dialog?.isShowing == true) {
            dialog.dismissDialog()
        }
    }

    override fun onActivityLeave(activity: BasePopTask) {
        dialog?.show()
        activity.getInfo()?.let {
            if (it.popName == "CancelOrderDialog") {
                // The impression is logged only when the pop data is ConfirmDialogParams, and the
                // pop id is sent as the order id.
                val data  = (it.data as? ConfirmDialogParams)
                if (data != null) {
                    TrackerUtils.track(
                        "foody_driver_dynamic_page_type",
                        "order_cancellation_popup",
                        operation = "impression",
                        data = JsonObject()
                            .putString("order_id", it.popId)
                            .putString("text", data.content)
                    )
                }
            }
        }
    }

}
