/*
 * Shows two fixed app dialogs on the activity that ForegroundTracker currently reports, with
 * callbacks that do nothing.
 */
package app.dorrovik

import android.app.Activity
import app.ForegroundTracker
import app.dialog.AppDialogs

object PopActivityHelper {
    private val fg get() = ForegroundTracker

    /**
     * May be null; both show methods below pass it on as is.
     */
    fun currentActivity(): Activity? = fg.getCurrentActivity()


    fun showLowPriorityPop() {
        AppDialogs.showNoConnectionDialog(currentActivity()) { }
    }

    fun showGpsPop() {
        AppDialogs.showPermissionSecondaryDialog(
            activity = currentActivity(),
            positive = {},
            negative = {}
        )
    }
}
