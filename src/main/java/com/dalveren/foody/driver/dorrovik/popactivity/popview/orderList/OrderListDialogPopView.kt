/*
 * Holds an order-list action sheet built when the view is constructed, and hides or shows it as an
 * ActivityObserver. onActivityEnter dismisses it if it is showing, and onActivityLeave shows it
 * again; both go through ActionSheetDialog2's isActivityGone() guard. The outcome callbacks match
 * OrderListDialogFactory: a choice gives RESULT_OK with the item JSON, the close view gives -2,
 * and a cancel calls ActivityPopHelper.cancel. Each of these then finishes the Activity.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.app.Activity
import android.content.DialogInterface
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog2.ItemSelectListener
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import json.toJsonObject
import pophelper.ActivityPopHelper
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

class OrderListDialogPopView(
    pop: Pop,
    dialogInfo: OrderListDialogInfo,
    activity: Activity
) : ActivityObserver {
    /**
     * Built eagerly, so construction throws unless the given Activity passes create()'s Activity
     * check.
     */
    private val dialog: ActionSheetDialog2 = ActionSheetDialog2.Builder()
            .addItems(dialogInfo.items)
            .setCancelable(pop.config.cancelable)
            .create(activity).apply {
                // Set after create(), so it replaces the cancel listener from bind(), and cancels
                // go to onCancelled rather than PopViewCallback.onCanceled.
                setOnCancelListener { onCancelled(pop, activity, it) }
                setListener(PopViewCallback(pop, activity))
            }

    override fun onActivityEnter(activity: BasePopTask) {
        if (dialog.isShowing)
            dialog.dismiss()
    }

    override fun onActivityLeave(activity: BasePopTask) {
        dialog.show()
    }


    private companion object {
        private fun onCancelled(pop: Pop, activity: Activity, di: DialogInterface) {
            ActivityPopHelper.cancel(pop)
            activity.finish()
        }
    }

    private class PopViewCallback(
        private val pop: Pop,
        private val activity: Activity
    ) : ItemSelectListener {
        override fun onItemSelected(actionSheetItem: ActionSheetItem) {
            ActivityPopHelper.finishWithResult(pop, Activity.RESULT_OK, actionSheetItem.toJsonObject())
            activity.finish()
        }

        override fun onCanceled() {
            ActivityPopHelper.finishWithResult(pop, -2)
            activity.finish()
        }
    }
}
