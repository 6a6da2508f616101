/*
 * Builds a bottom action sheet. Builder collects the items, a cancelable flag and the cancel text,
 * and create builds the dialog; the dialog's init inflates the layout before bindItems adds one
 * row per item and a cancel button. Row and cancel-button clicks dismiss the sheet and then tell
 * the callback, while cancel() reports onCanceled through the cancel listener. show and dismiss do
 * nothing when the owner activity counts as gone.
 */
package app.actionsheet

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import app.common.isActivityGone
import app.common.setThrottledClickHandler

class ActionSheetDialog2(context: Context, theme: Int) :
    Dialog(context, theme) {
    
    /**
     * Items keep insertion order, which becomes row order on screen, and a duplicate item appears
     * twice.
     */
    class Builder{
        val items = ArrayList<ActionSheetItem>()
        var isCancelable = true
        var cancelText = ""

        /** Adds an item to the action sheet. */
        fun addItem(item: ActionSheetItem): Builder {
            items.add(item)
            return this
        }

        /** Set cancelable property for dialog */
        fun cancelable(cancelable: Boolean): Builder {
            isCancelable = cancelable
            return this
        }

        /** Create the action sheet Dialog using the parameters previously set. */
        @Throws(IllegalArgumentException::class)
        fun create(context: Context): ActionSheetDialog2 {
            val activity = context as? Activity
            // A non-Activity context fails here with IllegalArgumentException, because the dialog
            // needs an owner activity for canShow.
            requireNotNull(activity) { "missing owner activity" }

            val dialog = ActionSheetDialog2(activity, R.style.CommonBottomDialogTheme)
            dialog.ownerActivity = activity
            dialog.setCancelable(isCancelable)
            // This runs after construction because bindItems adds rows to mRootView, which the
            // constructor's initView assigns.
            dialog.bindItems(this@Builder)
            return dialog
        }

        /** Sets the text of the cancel button. */
        fun cancelText(cancelStr: String): Builder {
            cancelText = cancelStr
            return this
        }
    }

    interface Callback2 {
        /** Called when the user clicks one of the action sheet items. */
        fun onItemClick(actionSheetItem: ActionSheetItem)
        /** Called when the user cancels the action sheet. */
        fun onCanceled()
    }

    /**
     * While this is null, clicks still dismiss the sheet but nothing is notified.
     */
    internal var callback: Callback2? = null
    private lateinit var mRootView: LinearLayout

    init {
        initView()
    }

    override fun dismiss() {
        if (canShow()) {
            super.dismiss()
        }
    }

    override fun show() {
        if (canShow()) {
            super.show()
        }
    }

    private fun canShow(): Boolean {
        return !isActivityGone(ownerActivity)
    }

    private fun initView() {
        setContentView(R.layout.dialog_action_sheet2_layout)
        mRootView = findViewById(R.id.dialog_root)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            // The window fills the screen with bottom gravity, so the empty area above the rows is
            // part of the content view, which bindItems makes a tap-to-cancel target.
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    private fun bindItems(builder: Builder) {
        val builderItemCount = builder.items.size
        // Every row except the last gets a divider: with three items, indices 0 and 1 show one and
        // index 2 does not.
        builder.items.forEachIndexed { index, itemView ->
            val hasBottomDivider = index != builderItemCount - 1
            ActionSheetItemView(itemView, hasBottomDivider, context).apply {
                setThrottledClickHandler {
                    // dismiss, unlike cancel, does not fire the cancel listener, so an item click
                    // reports only onItemClick.
                    dismiss()
                    this@ActionSheetDialog2.callback?.onItemClick(itemView)
                }
                mRootView.addView(this)
            }
        }

        AppCompatTextView(context).apply {
            val buttonHeight = 54f.dpToPx()
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight)
            params.topMargin = 10f.dpToPx()
            layoutParams = params
            text = builder.cancelText.ifEmpty {
                resources.getString(R.string.in_driver_cancel)
            }
            textSize = 18f
            gravity = Gravity.CENTER
            setTextColor(context.resources.getColor(R.color.in_driver_sub_title_color))
            setBackgroundColor(Color.WHITE)
            setThrottledClickHandler {
                // onCanceled is called directly here because dismiss skips the cancel listener, so
                // the cancel button reports it once.
                dismiss()
                this@ActionSheetDialog2.callback?.onCanceled()
            }
            mRootView.addView(this)
        }

        // This is reached through cancel(), from a back press when the dialog is cancelable or
        // from the content-area tap set up below.
        setOnCancelListener {
            this@ActionSheetDialog2.callback?.onCanceled()
        }
        if (builder.isCancelable) {
            window?.decorView?.findViewById<View>(android.R.id.content)?.setOnClickListener {
                cancel()
            }
        }
    }
}
