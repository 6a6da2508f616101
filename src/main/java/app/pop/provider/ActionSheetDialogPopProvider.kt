/*
 * Builds the two displays for ActionSheetDialogInfo data. A caller with a plain Activity gets a
 * Dialog from ActionSheetLauncher, and a caller with a BasePopTask gets an
 * ActionSheetDialogPopView. Both paths receive the same Pop and data object unchanged.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import app.popup.dialog.ActionSheetLauncher
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogPopView
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

/**
 * The class literal given to the base constructor matches the type argument,
 * ActionSheetDialogInfo.
 */
internal class ActionSheetDialogPopProvider : AbstractPopBuilder<ActionSheetDialogInfo>(
    ActionSheetDialogInfo::class.java
) {

    /**
     * The return type is non-null Dialog, so the launcher's result must never be null here.
     */
    override fun createDialog(pop: Pop, data: ActionSheetDialogInfo, activity: Activity): Dialog =
        ActionSheetLauncher.show(pop, data, activity)

    override fun createPopView(
        pop: Pop,
        data: ActionSheetDialogInfo,
        activity: BasePopTask
    ): ActivityObserver {
        return ActionSheetDialogPopView(
            pop,
            data,
            activity
        )
    }
}
