/*
 * Implements BlackboxProvider by getting a token from FMAgent off the main thread. collect starts
 * a one-thread executor and runs collectBlackbox there. It then reports a success with the token,
 * or an error if the token is blank, through the callback on that executor thread. The executor is
 * shut down right after the submit, and the task already queued still runs.
 */
package app.zenbedex

import android.content.Context
import androidx.annotation.WorkerThread
import app.blackbox.BlackboxProvider
import app.fenlabex.ZenbedexCallback
import app.fenlabex.ZenbedexResult
import cn.zenbedex.android.shell.FMAgent
import java.util.concurrent.Executors

class ZenbeDexProvider(val enabled: Boolean) : BlackboxProvider {
    @WorkerThread
    private fun collectBlackbox(context: Context?, enabled: Boolean): String {
        // A disabled provider, an empty SDK result or an exception each yields a fixed marker
        // string instead of a token. These are never blank, so the callback reports them as
        // successes; the empty case adds the SDK's init status.
        return when {
            enabled.not() -> "td_feature_toggle_off"
            else -> try {
                val blackbox = FMAgent.onEvent(context)
                if (blackbox.isNullOrBlank()) {
                    "td_empty_from_sdk_init_status_${describeStatus(FMAgent.getInitStatus())}"
                } else {
                    blackbox
                }
            } catch (e: Exception) {
                "td_failed_to_get_sdk_blackbox"
            }
        }
    }

    /**
     * Any unrecognised status, null included, becomes unknown_ followed by the raw value.
     */
    private fun describeStatus(status: String?): String {
        return when (status) {
            FMAgent.STATUS_SUCCESSFUL -> "successful"
            FMAgent.STATUS_COLLECTING -> "collecting"
            FMAgent.STATUS_FAILED -> "failed"
            FMAgent.STATUS_LOADING -> "loading"
            FMAgent.STATUS_PROFILING -> "profiling"
            FMAgent.STATUS_UNINIT -> "uninit"
            else -> "unknown_$status"
        }
    }

    override fun collect(context: Context, callback: ZenbedexCallback) {
        /**
         * FMAgent.onEvent must not be called on the main thread. You can call it on other threads or as below code.
         */
        val executor = Executors.newSingleThreadExecutor()
        executor.submit {
            val blackboxToken = collectBlackbox(context, enabled)
            if (blackboxToken.isBlank()) {
                callback.onResult(ZenbedexResult.error("ZenbeDex failed to produce response"))
            } else {
                callback.onResult(ZenbedexResult.success(blackboxToken))
            }
        }
        executor.shutdown()
    }
}
