/*
 * Shows and hides one progress dialog on the given Activity, acting as the overlay for the
 * progress bridge.
 */
package app.bridge

import android.app.Activity
import app.common.isActivityGone
import app.dialog3.ProgressDialog
import app.overlay2.Overlay
import result.BaseResult

class LoadingDialogProvider(private val activity: Activity): Overlay {

    private var dialog: ProgressDialog? = null

    /**
     * A dialog still showing is dismissed first, so at most one is visible. A null message becomes
     * empty text. The new dialog is always built but shown only while the activity is not gone.
     */
    fun showDialog(message: String?) {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }

        dialog = ProgressDialog.Builder(activity).setText(message?:"").build()
        if (!isActivityGone(activity)) {
            dialog?.show()
        }
    }

    /**
     * A null result still shows a dialog, with empty text.
     */
    override fun setListener(result: BaseResult?) {
        showDialog(result?.message)
    }

    override fun hide() {
        dialog?.dismiss()
    }
}
