package com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.compat.AopHelper
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.my.R
import common.isActivityGone
import common.setThrottledClickHandler
import app.actionsheet2.ActionSheetItemView
import app.actionsheet2.UnitConverter

/**
 * Bottom action sheet, made through Builder.build, which requires an Activity context and sets it
 * as owner.
 */
class ActionSheetDialog2(context: Context, theme: Int) : Dialog(context, theme) {

    /**
     * Builds instances of [ActionSheetDialog2]
     */
    class Builder {
        private val items: ArrayList<ActionSheetItem> = ArrayList()
        private var cancelText: String = ""
        private var cancelable: Boolean = true

        /**
         * Build an [ActionSheetDialog2] using the information specified
         * as arguments to the builder.
         */
        @Throws(IllegalArgumentException::class)
        fun build(context: Context): ActionSheetDialog2 {
            val ownerActivity = context as? Activity
                ?: throw IllegalArgumentException("missing owner activity")

            // ownerActivity must be set before show or dismiss, because canShow checks it.
            val dialog = ActionSheetDialog2(ownerActivity, R.style.ActionSheet_Dialog)
            dialog.ownerActivity = ownerActivity
            dialog.setCancelable(cancelable)
            // The listener is read inside the click handlers at click time, so setListener after
            // build still takes effect.
            dialog.populate(this)
            return dialog
        }

        /**
         * @param items items to add
         * @return this [Builder] for further chaining
         */
        fun addItems(items: ArrayList<ActionSheetItem>): Builder {
            this.items.addAll(items)
            return this
        }

        /**
         * @param cancelStr the string to display in the cancel button.
         * @return this [Builder] for further chaining
         */
        fun setCancelText(cancelStr: String): Builder {
            this.cancelText = cancelStr
            return this
        }

        /**
         * Configure the resulting [ActionSheetDialog2] cancelable behaviour
         * By default the value is *true* and both cancel button and out of bounds touch will
         * allow cancelling it.
         *
         * @param cancelable *true* for allowing cancel action, *false* otherwise
         * @return this *Builder* for further chaining
         */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * @return the text of the cancel button
         */
        fun getCancelText(): String {
            return cancelText
        }

        fun isCancelable(): Boolean {
            return cancelable
        }

        fun getItems(): ArrayList<ActionSheetItem> {
            return this.items
        }
    }

    /**
     * This listener will receive reports of user selection of one of the
     * [ActionSheetItem]
     */
    interface ItemSelectListener {

        /**
         * @param actionSheetItem The selected [ActionSheetItem] by the user
         */
        fun onItemSelected(actionSheetItem: ActionSheetItem)

        /**
         * Will only be called when the cancel action is triggered from a user action (cancel button
         * or out of bounds touch)
         */
        fun onCanceled()
    }

    private lateinit var mRootView: LinearLayout
    private var listener: ItemSelectListener? = null

    init {
        setupContentView()
    }

    /**
     * Show and dismiss are skipped once the owner activity is gone, so no window call targets a
     * finished activity.
     */
    override fun dismiss() {
        if (this.canShow()) {
            super.dismiss()
        }
    }

    override fun show() {
        if (this.canShow()) {
            super.show()
        }
    }

    private fun canShow(): Boolean {
        return !isActivityGone(ownerActivity)
    }

    fun getListener(): ItemSelectListener? {
        return listener
    }

    fun setListener(itemListener: ItemSelectListener) {
        this.listener = itemListener
    }

    private fun setupContentView() {
        try {
            // If the layout is missing, the exception is logged, the owner activity is finished
            // and the window is left unconfigured.
            setContentView(R.layout.action_sheet_dialog)
        } catch (ex: Resources.NotFoundException) {
            AopHelper.logException(ex)
            AopHelper.finishActivity(ownerActivity)
            return
        }
        mRootView = findViewById(R.id.dialog_root)

        window?.let {
            it.setGravity(Gravity.BOTTOM)
            // The window fills the screen, so taps above the sheet land on the content view, which
            // populate turns into a cancel.
            it.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    private fun populate(builder: Builder) {
        val ctx = context

        builder.getItems().forEachIndexed { index, item ->
            // every item except the last one gets a bottom border
            val addBottomBorder = index != builder.getItems().lastIndex

            val itemView = ActionSheetItemView(item, addBottomBorder, ctx)

            itemView.setThrottledClickHandler {
                // Dismisses before reporting the selection.
                this.dismiss()
                listener?.onItemSelected(item)
            }

            mRootView.addView(itemView)
        }
        val cancelButton = RobotoTextView(context).apply {
            layoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UnitConverter.toPixels(54f))
                    .apply {
                        topMargin = UnitConverter.toPixels(10f)
                    }
            // Empty cancel text, the default in ActionSheetDialogInfo, falls back to the
            // action_sheet_cancel string.
            text = if (builder.getCancelText().isEmpty())
                resources.getString(R.string.action_sheet_cancel)
            else builder.getCancelText()
            setTextSize(18f)
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            setTextColor(context.resources.getColor(R.color.title))
            setBackgroundColor(Color.WHITE)
            // Calls dismiss rather than cancel, so the cancel listener does not run and onCanceled
            // fires once.
            setThrottledClickHandler {
                dismiss()
                listener?.onCanceled()
            }
        }

        // A Dialog keeps a single cancel listener, so a later setOnCancelListener replaces this
        // one.
        this.setOnCancelListener {
            listener?.onCanceled()
        }

        // cancel() does not check cancelability itself, so outside taps are only wired when the
        // dialog is cancelable.
        if (builder.isCancelable()) {
            window?.decorView?.findViewById<View>(android.R.id.content)
                ?.setOnClickListener {
                    // this will trigger onCancelListener
                    cancel()
                }
        }
        // Added after the items, so the cancel button comes last.
        mRootView.addView(cancelButton)
    }

}
