/*
 * Builds an activity-style pop for BasePopLauncher's show flow. A blank popName is reported
 * through logError, yet createLauncher still returns a PopActivityLauncher for any config.
 */
package pop.launch

import com.dalveren.android.dorrovik.launcher.PopActivityLauncher
import pop.Pop
import popup.PopupConfig

class ActivityPopLauncher : BasePopLauncher() {

    override fun createLauncher(popInfo: PopupConfig): Pop {
        validatePopInfo(popInfo)
        return PopActivityLauncher(popInfo)
    }

    private fun validatePopInfo(popInfo: PopupConfig) {
        if (popInfo.popName.isBlank()) {
            logError("create activity pop failed because pop info is invalid. popName = ${popInfo.popName}, data = ${popInfo.data}")
            return
        }
    }

}
