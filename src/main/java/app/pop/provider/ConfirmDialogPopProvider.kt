/*
 * Builds ConfirmDialogParams data into a Dialog through ConfirmDialogLauncher, or into a
 * ConfirmDialogPopView hosted by a BasePopTask. The Pop and the params are passed through as they
 * are.
 */
package app.pop.provider

import android.app.Activity
import android.app.Dialog
import app.plugin2.AbstractPopBuilder
import app.popup.dialog.ConfirmDialogLauncher
import com.dalveren.foody.driver.dorrovik.popactivity.popview.confirmdialog.ConfirmDialogPopView
import pop.Pop
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask
import confirmdialog.ConfirmDialogParams

internal class ConfirmDialogPopProvider: AbstractPopBuilder<ConfirmDialogParams>(ConfirmDialogParams::class.java) {

    /**
     * The return type is nullable, so whatever ConfirmDialogLauncher.show returns, null included,
     * is handed back unchanged.
     */
    override fun createDialog(pop: Pop, data: ConfirmDialogParams, activity: Activity): Dialog? {
        return ConfirmDialogLauncher.show(pop,data, activity)
    }

    override fun createPopView(
        pop: Pop,
        data: ConfirmDialogParams,
        activity: BasePopTask
    ): ActivityObserver {
        return ConfirmDialogPopView(pop,data,activity)
    }
}
