/*
 * Builds a dialog-style pop for BasePopLauncher's show flow. A null activity and a blank popName
 * are each reported separately through logError, so one config can log twice. A PopDialogLauncher
 * is returned in every case.
 */
package pop.launch

import com.dalveren.android.dorrovik.launcher.PopDialogLauncher
import pop.Pop
import popup.PopupConfig

class DialogPopLauncher : BasePopLauncher() {

    override fun createLauncher(popInfo: PopupConfig): Pop {
        validatePopInfo(popInfo)
        return PopDialogLauncher(popInfo)
    }

    private fun validatePopInfo(popInfo: PopupConfig) {
        if (popInfo.activity == null) {
            logError("create dialog pop failed because activity is null.")
        }
        if (popInfo.popName.isBlank()) {
            logError("create dialog pop failed because pop info is invalid. popName = ${popInfo.popName}, data = ${popInfo.data}")
            return
        }
    }
}
