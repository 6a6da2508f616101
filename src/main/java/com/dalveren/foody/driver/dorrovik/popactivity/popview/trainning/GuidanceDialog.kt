/*
 * Defines a non-cancelable dialog that is inflated from a layout, set to bottom gravity and sized
 * to fill the window, and that sends tracking events on impression and on button click. The
 * Builder creates it only for an Activity context, makes that activity its owner, and wires the
 * button to dismiss the dialog and then call the builder's listener. Both show and dismiss do
 * nothing while isActivityGone reports the owner activity gone.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.trainning

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.dalveren.foody.driver.my.R
import common.isActivityGone
import app.compat.AopHelper
import databinding.DialogCaGuidancetBinding
import app.tracking8.TrackerUtils

class GuidanceDialog constructor(
    context: Context,
    themeResId: Int
) : Dialog(context, themeResId) {

    /**
     * Assigned only in initViews after the layout is set; if the layout resource is missing it
     * stays uninitialized.
     */
    lateinit var binding: DialogCaGuidancetBinding

    init {
        // Runs inside the constructor, so ownerActivity is still unset here; the Builder assigns
        // it afterwards.
        initViews()
    }

    fun initViews() {
        try {
            setContentView(R.layout.dialog_ca_guidancet)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(ownerActivity)
            // Skips the binding and window setup, so none of the lines below run.
            return
        }
        // Binds from the root view of the content just set rather than inflating a second copy.
        binding = DialogCaGuidancetBinding.bind(findViewById(R.id.dialog_root))
        setCancelable(false)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun dismiss() {
        if (canShow()) {
            super.dismiss()
        }
    }

    override fun show() {
        if (canShow()) {
            TrackerUtils.track(
                "foody_driver_dynamic_page_type",
                "upcoming_order_popup",
                operation = "impression"
            )
            super.show()
        }
    }

    fun canShow(): Boolean {
        return !isActivityGone(ownerActivity)
    }

    private fun bindClickListener(builder: Builder) {
        binding.btnGotIt.setOnClickListener {
            TrackerUtils.track(
                "foody_driver_dynamic_page_type",
                "upcoming_order_popup",
                "got_it",
                "click"
            )
            dismiss()
            // The dialog is dismissed before the listener runs, so a listener that finishes the
            // activity, as ContinuousAssignmentGuidancePop's does, acts on an already closed
            // dialog.
            builder.clickListener?.onClick(it)
        }
    }

    class Builder {

        internal var clickListener: View.OnClickListener? = null

        fun create(context: Context): GuidanceDialog {
            val activity = context as? Activity
                ?: throw IllegalArgumentException("missing owner activity")
            val dialog = GuidanceDialog(activity, R.style.ActionSheet_Dialog)
            // canShow checks this owner, so it must be set before show or dismiss is called.
            dialog.ownerActivity = activity
            dialog.setCancelable(false)
            dialog.bindClickListener(this)
            return dialog
        }

        fun setClickListener(clickListener: View.OnClickListener) = apply {
            this.clickListener = clickListener
        }
    }
}
