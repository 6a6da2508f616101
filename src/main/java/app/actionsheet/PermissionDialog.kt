package app.actionsheet

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.dialog.DialogTheme
import com.dalveren.foody.driver.my.R

/**
 * The dialog that asks for a permission (microphone, drawing over other apps): a title, a message
 * and two buttons. Each button runs its listener, if any, and closes the dialog.
 */
class PermissionDialog(activity: Activity, themeResId: Int) : Dialog(activity, themeResId) {

    /** With the app's dialog theme: the platform's default dialog style. */
    constructor(activity: Activity, theme: DialogTheme) : this(activity, 0)

    init {
        setContentView(R.layout.chat_permission_dialog)
    }

    fun setText(viewId: Int, textRes: Int): PermissionDialog {
        findViewById<TextView>(viewId)?.setText(textRes)
        return this
    }

    fun setClickListener(viewId: Int, listener: ((View) -> Unit)?): PermissionDialog {
        findViewById<View>(viewId)?.setOnClickListener {
            listener?.invoke(it)
            dismiss()
        }
        return this
    }
}
