/*
 * Turns an ActionSheetDialogInfo into an ActionSheetDialog2 owned by the given activity, and
 * reports the user's choice through the pop. The init block maps each item's iconType to a
 * drawable and builds the dialog with the pop's cancelable setting. It also wires the selection
 * and cancel handlers, which finish the pop and then the activity. As an ActivityObserver, the
 * view dismisses the dialog on enter and shows it again on leave.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet

import android.app.Activity
import com.dalveren.foody.driver.my.R
import json.toJsonObject
import pop.Pop
import pophelper.ActivityPopHelper
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

/**
 *  Implement the actionsheet in PopActivity mode
 */
class ActionSheetDialogPopView(
    pop: Pop,
    dialogInfo: ActionSheetDialogInfo,
    activity: Activity
) : ActivityObserver {

    private val dialog: ActionSheetDialog2

    init {
        // Only iconType 1 and 2 change the icon. Any other value, including null, keeps the item's
        // existing icon.
        dialogInfo.items.forEach { item ->
            when (item.iconType) {
                1 -> {
                    // Shop Picture
                    item.icon = R.drawable.icon_shop
                }
                2 -> {
                    // User Picture
                    item.icon = R.drawable.icon_user
                }
            }
        }

        dialog = ActionSheetDialog2.Builder()
            .addItems(dialogInfo.items)
            .setCancelable(pop.config.cancelable)
            .setCancelText(dialogInfo.negativeTxt)
            .build(activity)
            .also {
                // set onCancelListener
                it.setOnCancelListener { _ ->
                    ActivityPopHelper.finishEntirely(pop)
                    // This replaces the cancel listener that populate set. A back press or outside
                    // tap now finishes the pop entirely, while the cancel button still calls
                    // PopListener.onCanceled directly.
                    activity.finish()
                }

                // set listener
                it.setListener(PopListener(pop, activity))
            }
    }

    override fun onActivityEnter(activity: BasePopTask) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onActivityLeave(activity: BasePopTask) {
        dialog.show()
    }

    class PopListener(
        private val pop: Pop,
        private val activity: Activity
    ) : ActionSheetDialog2.ItemSelectListener {

        /**
         * The item's click handler has already dismissed the dialog. Here the chosen item is sent
         * as JSON under result code -1, and -2 is used for a cancel.
         */
        override fun onItemSelected(actionSheetItem: ActionSheetItem) {
            with(ActivityPopHelper) {
                pop.finishWithResult(
                    -1,
                    actionSheetItem.toJsonObject()
                )
            }
            activity.finish()
        }

        override fun onCanceled() {
            with(ActivityPopHelper) {
                pop.finishWithResult(-2)
            }
            activity.finish()
        }
    }
}
