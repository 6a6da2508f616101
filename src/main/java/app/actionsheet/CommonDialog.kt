package app.actionsheet

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.dialog.DialogTheme
import com.dalveren.foody.driver.my.R

/**
 * The call pages' notice dialog: a title, a description and up to four buttons (close, ok and two
 * call options). A view shows once its text is set or it is made visible; the others stay hidden.
 * A click runs the button's action, if any, and closes the dialog.
 */
class CommonDialog(activity: Activity, theme: DialogTheme) : Dialog(activity) {

    init {
        setContentView(R.layout.chat_common_dialog)
    }

    fun setText(viewId: Int, textRes: Int): CommonDialog {
        findViewById<TextView>(viewId)?.apply {
            setText(textRes)
            visibility = View.VISIBLE
        }
        return this
    }

    fun setVisibility(viewId: Int, visibility: Int): CommonDialog {
        findViewById<View>(viewId)?.visibility = visibility
        return this
    }

    fun setOnClick(viewId: Int, action: (() -> Unit)?): CommonDialog {
        findViewById<View>(viewId)?.setOnClickListener {
            action?.invoke()
            dismiss()
        }
        return this
    }
}
