/*
 * Connects an AbsAssignOrderViewModel's LiveData to a BasePopTask. A true loading value finishes
 * the pop with a result, and a true closeDialog opens a confirm-ignore dialog. A text value
 * reports a taken order, an orderState task with an id starts an SLC check, and an error message
 * closes the pop and launches a confirm popup. The viewModel field, not the parameter of
 * observeViewModel, drives the dialog's confirm action and the leave and resume hooks. Callers
 * therefore need to set that field as well.
 */
package com.dalveren.foody.driver.order.assiged.manually

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.AppUtils
import app.order.assign.AbsAssignOrderViewModel
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import confirmdialog.ConfirmDialogParams
import app.dialog3.CommonDialog
import app.log.LoggerFacade
import pophelper.ActivityPopHelper
import pop.launch.ActivityPopLauncher
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import popup.PopupConfig
import app.slc.SlcServiceHolder
import strings.StringResolver

abstract class AbsAssignOrderPopView: ActivityObserver {

    companion object {
        private const val TAG = "order.AssignOrderPopView"
    }

    var binding: ViewDataBinding? = null

    var viewModel: AbsAssignOrderViewModel<*>? = null

    /**
     * Built on the first showIgnoreDialog call and reused afterwards, so it stays tied to the
     * activity it was created with.
     */
    private var dialog: CommonDialog? = null

    fun showIgnoreDialog(activity: BasePopTask) {
        // A finishing or destroyed activity cannot host a dialog, so the request is dropped.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (dialog == null) {
            // Confirm dismisses and calls onTakeOrderManually on the viewModel field; go back only
            // dismisses.
            dialog = CommonDialog
                .Builder
                .TitleMessageBuilder()
                .setTitle(StringResolver.resolve(R.string.confirm_ignore_order_title))
                .setMessage(StringResolver.resolve(R.string.confirm_ignore_order_content))
                .setPositiveButton(
                    text = StringResolver.resolve(R.string.confirm),
                    listener = { _, _ ->
                        dialog?.dismiss()
                        viewModel?.onTakeOrderManually()
                    }
                )
                .setNegativeButton(
                    text = StringResolver.resolve(R.string.go_back),
                    listener = { _, _ -> dialog?.dismiss() }
                )
                .create(activity)
        }
        // Skips showing when the dialog is already visible, so repeated closeDialog events do not
        // stack dialogs.
        if (dialog == null || !dialog!!.isShowing) {
            dialog?.show()
        }
    }

    fun observeViewModel(
        viewModel: AbsAssignOrderViewModel<*>?,
        activity: BasePopTask
    ) {

        // Only a true value acts: it sets the pop result to -2 and finishes the activity, while
        // false is ignored.
        viewModel?.loading?.observe(activity) {
            if (it) {
                ActivityPopHelper.setResult(
                    ActivityPopHelper.PopResultsImpl, activity.pop,
                    -2
                )
                activity.finish()
            }
        }
        // A false emission is ignored.
        viewModel?.closeDialog?.observe(activity) { confirmed ->
            if (confirmed) {
                showIgnoreDialog(activity)
            }
        }
        // The emitted string is the delivery order or group id; success handling gets it with the
        // activity before listeners are notified with code 1.
        viewModel?.text?.observe(activity) { deliveryOrderId ->
            LoggerFacade.info(TAG) {
                "takeOrderSuccess >>> deliveryOrderId/groupId = $deliveryOrderId"
            }
            viewModel.onTakeOrderSuccess(deliveryOrderId, activity)
            RnEventListener.notifyOrderAccepted(1)
        }
        // Tasks whose driverDeliveryOrderId is null or blank are dropped, so no SLC check starts
        // for them.
        viewModel?.orderState?.observe(activity) { slcTask ->
            if(!slcTask.driverDeliveryOrderId.isNullOrBlank()) {
                SlcServiceHolder.getService().startCheck(slcTask)
            }
        }
        // The pop is finished first, listeners get code 4, and then a separate ConfirmDialog popup
        // shows the error text as its content.
        viewModel?.errorMessage?.observe(activity) { msg ->
            LoggerFacade.warn(TAG) {
                "occur error >>> $msg orderInfo = ${viewModel.orderInfo}"
            }
            activity.finish()
            RnEventListener.notifyOrderAccepted(4)
            ActivityPopLauncher()
                .show(
                    PopupConfig(
                        "ConfirmDialog",
                        ConfirmDialogParams(
                            iconType = 3,
                            content = msg,
                            positiveText = AppUtils.getContext()
                                .getString(R.string.confirm_dialog_close_text),
                            btnLayout = 0
                        )
                    )
                )
        }
    }

    /**
     * Each leave re-sets the content view from the binding root, when the layout was bound, and
     * records an exposure.
     */
    override fun onActivityLeave(activity: BasePopTask) {
        binding?.root?.let { activity.setContentView(it) }
        viewModel?.onPopShow()
    }

    /**
     * This handler fires only while the object is registered as an observer on a lifecycle. It
     * then tracks a view on every resume, not just the first.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        viewModel?.trackView()
    }
}
