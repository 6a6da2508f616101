/*
 * Handles the exit broadcast sent by SafeModeAppKiller. For that action only, it logs the cached
 * process suffix and kills the process it runs in. A null intent or any other action is ignored.
 */
package app.safemode2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.log.LoggerFacade
import app.AppContextHolder
import app.ProcessUtils2
import com.dalveren.android.safemode.ProcessKiller

class SafeModeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            ACTION_NOTIFY_EXIT_APP -> {
                val processSuffix = ProcessUtils2.getCachedProcessSuffix(AppContextHolder.accessor.getAppContext())
                LoggerFacade.info("safemode.Receiver") { "[$processSuffix] on receive safely exit app broadcast." }
                ProcessKiller.instance.kill()
            }
        }
    }

    companion object {
        /**
         * The same string is used for the sender's intent and the receiver's IntentFilter.
         */
        const val ACTION_NOTIFY_EXIT_APP = "notify_safely_exit_app"
    }
}
