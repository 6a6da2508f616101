/*
 * Declares how to build a Dialog from a context, a config and one click listener.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import app.dialogconfig.DialogConfig

interface DialogFactory {
    fun createDialog(context: Context, config: DialogConfig, listener: DialogInterface.OnClickListener): Dialog
}
