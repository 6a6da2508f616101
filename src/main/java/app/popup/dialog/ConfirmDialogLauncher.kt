/*
 * Builds a two-button confirm dialog from ConfirmDialogParams and returns the button the user
 * pressed to ActivityPopHelper as the pop's result.
 */
package app.popup.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import confirmdialog.ConfirmDialogParams
import pop.Pop
import popup2.DialogMapper
import pophelper.ActivityPopHelper

object ConfirmDialogLauncher {

    fun show(pop: Pop, dialogInfo: ConfirmDialogParams, activity: Activity): Dialog? {
        val listener = DialogInterface.OnClickListener { dialog, which ->
            dispatchClick(pop, dialog, which)
        }
        // If DialogMapper gives no builder, no buttons are set and null is returned instead of a
        // dialog.
        return DialogMapper.mapDialog(dialogInfo)
            ?.setPositiveButton(dialogInfo.positiveText, listener)
            ?.setNegativeButton(dialogInfo.negativeText, listener)
            ?.create(activity)
    }

    /**
     * Both buttons share this handler. The dialog is ignored, and only the button id reaches the
     * pop.
     */
    private fun dispatchClick(pop: Pop, dialog: DialogInterface, which: Int) {
        ActivityPopHelper.dispatchResult(pop, which)
    }
}
