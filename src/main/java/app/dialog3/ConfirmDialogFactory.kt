/*
 * Builds a non-cancelable warning dialog from a DialogConfig that shows its rationale message. Its
 * positive and negative buttons both report back through the one OnClickListener passed in.
 */
package app.dialog3

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import app.dialog2.DialogFactory
import com.dalveren.foody.driver.my.R
import app.dialogconfig.DialogConfig

class ConfirmDialogFactory : DialogFactory {
    override fun createDialog(context: Context, config: DialogConfig, listener: DialogInterface.OnClickListener): Dialog {
        return CommonDialog.Builder.IconMessageBuilder()
            .setIcon(R.drawable.dialog_icon_warn)
            .setMessage(config.rationaleMsg)
            .setCancelable(false)
            .apply {
                // The builder's own button index is ignored and BUTTON_POSITIVE is passed instead,
                // so the listener tells the two buttons apart by this constant.
                setPositiveButton(config.positiveButtonText, listener = { dialog: DialogInterface?, _: Int ->
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                })

                setNegativeButton(config.negativeButtonText, listener = { dialog: DialogInterface?, _: Int ->
                    listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                })
            }.create(context)
    }
}
