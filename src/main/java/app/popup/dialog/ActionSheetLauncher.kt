/*
 * Shows an action sheet for a pop request and reports the user's choice back through
 * ActivityPopHelper. Before the dialog is built, each item gets a local drawable chosen by its
 * icon type. Choosing an item dispatches a positive result that carries the item as JSON.
 * Cancelling dispatches a negative result with no data.
 */
package app.popup.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import app.json.toJsonObject
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialog2
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import pop.Pop
import pophelper.ActivityPopHelper

object ActionSheetLauncher {
    fun show(pop: Pop, dialogInfo: ActionSheetDialogInfo, activity: Activity): Dialog {
        // Map the icon type sent with each item to a local drawable
        dialogInfo.items.forEach { item ->
            when (item.iconType) {
                // Any icon type other than 1 or 2 leaves that item's icon unchanged.
                1 -> {
                    item.icon = R.drawable.icon_shop
                }

                2 -> {
                    item.icon = R.drawable.icon_user
                }
            }
        }
        // Whether the sheet can be cancelled comes from the pop's config, while the cancel label
        // comes from dialogInfo.
        return ActionSheetDialog2.Builder()
            .addItems(dialogInfo.items)
            .setCancelable(pop.config.cancelable)
            .setCancelText(dialogInfo.negativeTxt)
            .build(activity)
            .apply {
                // The listener is attached to the built dialog, so selection and cancel both go
                // back to the same pop.
                setListener(object : ActionSheetDialog2.ItemSelectListener {
                    override fun onItemSelected(item: ActionSheetItem) {
                        ActivityPopHelper.dispatchResult(pop, DialogInterface.BUTTON_POSITIVE, item.toJsonObject())
                    }

                    override fun onCanceled() {
                        ActivityPopHelper.dispatchResult(pop, DialogInterface.BUTTON_NEGATIVE)
                    }
                })
            }
    }
}
