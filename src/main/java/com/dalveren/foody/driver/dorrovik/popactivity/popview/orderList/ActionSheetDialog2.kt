/*
 * Builds a bottom-anchored action sheet dialog. Builder collects the items and a cancel flag, and
 * create() makes the dialog on an Activity, sets that Activity as owner and calls bind() to add
 * one item view per entry. Item taps and the close view dismiss the dialog before calling the
 * listener given to setListener. That listener is read at tap time, so it may be set after
 * create(). show() and dismiss() do nothing while ownerActivity.isActivityGone() returns true.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog2.ItemSelectListener
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import common.isActivityGone
import common.setThrottledClickHandler
import app.compat.AopHelper
import driver.dorrovik.view.ActionSheetItemView

class ActionSheetDialog2(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private var listener: ItemSelectListener? = null
    private lateinit var mRootView : LinearLayout

    /**
     * Shared guard for show() and dismiss(): neither call reaches Dialog while
     * ownerActivity.isActivityGone() is true.
     */
    private fun canShow() = !ownerActivity.isActivityGone()

    override fun dismiss() {
        if (canShow())
            super.dismiss()
    }

    override fun show() {
        if (canShow())
            super.show()
    }
    init {
        initView()
    }

    private fun initView() {
        try {
            setContentView(R.layout.order_list_dialog)
        } catch (e: Resources.NotFoundException) {
            // Layout could not be loaded: report it and leave the dialog without content
            AopHelper.logException(e)
            AopHelper.finishActivity(ownerActivity)
            return
        }
        // bind() appends its item views to this container, so initView() must run before bind().
        mRootView = findViewById(R.id.dialog_root)

        // The window fills the screen with its content pushed to the bottom. The cancelable branch
        // of bind() turns that full-size content area into a tap-to-cancel target.
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    private fun bind(builder: Builder) {
        builder.items.forEachIndexed { index, item ->
            val reserve = index != builder.items.lastIndex
            val itemView = ActionSheetItemView(item, reserve, context)
            itemView.setThrottledClickHandler {
                dismiss()
                listener?.onItemSelected(item)
            }
            mRootView.addView(itemView)
        }

        findViewById<View>(R.id.close).setThrottledClickHandler {
            dismiss()
            listener?.onCanceled()
        }

        // Dialog keeps only one cancel listener, so any later setOnCancelListener on the created
        // dialog replaces this one.
        setOnCancelListener { listener?.onCanceled() }
        if (builder.isCancelable) {
            window?.decorView?.run {
                // Taps on the content view that no child consumes call cancel(), which runs the
                // cancel listener. This is only wired when the builder is cancelable.
                findViewById<View>(android.R.id.content)?.setOnClickListener { cancel() }
            }
        }
    }

    fun setListener(listener: ItemSelectListener?) {
        this.listener = listener
    }

    class Builder {
        internal val items = ArrayList<ActionSheetItem>()
        private var cancelable = true

        fun addItems(items : List<ActionSheetItem>) : Builder {
            this.items.addAll(items)
            return this
        }

        fun setCancelable(cancelable: Boolean) : Builder {
            this.cancelable = cancelable
            return this
        }

        val isCancelable: Boolean
            get() = cancelable

        fun create(context: Context) : ActionSheetDialog2 {
            // A non-Activity context is rejected, because the Activity is needed as owner for the
            // isActivityGone() guard.
            val activity = context as? Activity ?: throw IllegalArgumentException("missing owner activity")

            return ActionSheetDialog2(activity, R.style.ActionSheet_Dialog).apply {
                this.setOwnerActivity(activity)
                // Applies the builder flag to Dialog too, so the back key follows the same setting
                // as the content-tap cancel.
                setCancelable(cancelable)
                bind(this@Builder)
            }
        }
    }
}
