/*
 * Restarts the app after a delay: on the main dispatcher it waits, calls
 * ForegroundTracker.finishAllActivities, then relaunches the package's launch intent through
 * ProcessPhoenix.
 */
package app.support2

import android.content.Intent
import app.AppContextHolder
import app.ForegroundTracker
import com.jakewharton.processphoenix.ProcessPhoenix
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AppRestarter {

    /**
     * 重启App
     * @param delayMillis 单位毫秒
     */
    fun restartAfterDelay(delayMillis: Long) {
        // A zero or negative delay returns at once, so no restart is ever scheduled for it.
        if (delayMillis <= 0L) {
            return
        }
        GlobalScope.launch(AppDispatchers.main()) {
            delay(delayMillis)
            ForegroundTracker.finishAllActivities()
            val context = AppContextHolder.getAppContext()
            // If the package has no launch intent, nothing is relaunched, although the activities
            // were already finished.
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ProcessPhoenix.triggerRebirth(context, this)
            }
        }
    }
}
