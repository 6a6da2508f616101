/*
 * Builds the order-list action sheet for a Pop and ties each way out of it to a Pop result plus
 * finishing the given Activity. Choosing an item reports RESULT_OK with the item as JSON, the
 * close view reports -2, and a cancel calls ActivityPopHelper.cancel.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog2.ItemSelectListener
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import json.toJsonObject
import pophelper.ActivityPopHelper
import pop.Pop

object OrderListDialogFactory {

    fun createDialog(pop: Pop, data: OrderListDialogInfo, activity: Activity): Dialog {
        return ActionSheetDialog2.Builder()
                .addItems(data.items)
                .setCancelable(pop.config.cancelable)
                .create(activity).apply {
                    // Set after create(), so it replaces the cancel listener that bind()
                    // installed. A cancel therefore reaches onCancelled here instead of
                    // DialogCallback.onCanceled.
                    setOnCancelListener { onCancelled(pop, activity, it) }
                    setListener(DialogCallback(pop, activity))
                }
    }

    private fun onCancelled(pop: Pop, activity: Activity, di: DialogInterface) {
        ActivityPopHelper.cancel(pop)
        activity.finish()
    }

    private class DialogCallback(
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
