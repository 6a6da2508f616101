/*
 * Holds process-wide tracker state and routes events to it. start sets context and api once, then
 * resumes waitCondition. The track methods check that condition first. In the main process they
 * call ShopeeTrackerApi directly, while other processes forward the event through
 * TrackContentProvider.
 */
package app.tracking

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import app.log.LoggerFacade
import app.tracking.config.TrackingConfig
import app.tracking2.PageViewEvent
import app.tracking2.TrackEvent
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.apm.base.thread.WaitCondition
import com.dalveren.apm.base.utils.ProcessUtil
import com.dalveren.foody.driver.tracker.TrackContentProvider

@SuppressLint("StaticFieldLeak")
internal object TrackerHolder {

    lateinit var context: Context

    lateinit var api: ShopeeTrackerApi

    val waitCondition = WaitCondition()

    /**
     * Calls after the first are ignored because hasResume is already true. context must be set
     * before ShopeeTrackerApi is constructed, since its init reads it.
     */
    fun start(app: Application, config: TrackingConfig, params: ApmParams) {
        if (waitCondition.hasResume) {
            return
        }

        context = app.applicationContext
        api = ShopeeTrackerApi(config, params)
        // Resuming last means suspended waiters and track calls only proceed once both context and
        // api are set.
        waitCondition.resume()
    }

    fun trackEvent(event: TrackEvent) {
        // Events sent before start are logged and dropped, not queued.
        if (!waitCondition.hasResume) {
            LoggerFacade.error("hamster_track") { "[track] before init" }
            return
        }

        // 主进程, 直接调用
        if (ProcessUtil.isMainProcess()) {
            api.trackPerformance(event)
        }
        // 子进程, 跨进程调用
        else {
            // Failures of the cross-process send are logged, not rethrown.
            try {
                TrackContentProvider.sendPerfEvent(event)
            } catch (e: Exception) {
                LoggerFacade.error("hamster_track") { "$e" }
            }
        }
    }

    /**
     * Uses the same init gate and process routing as trackEvent, for PageViewEvent.
     */
    fun trackUbtEvent(event: PageViewEvent) {
        if (!waitCondition.hasResume) {
            LoggerFacade.error("hamster_track") { "[track] before init" }
            return
        }

        // 主进程, 直接调用
        if (ProcessUtil.isMainProcess()) {
            api.trackUbt(event)
        }
        // 子进程, 跨进程调用
        else {
            try {
                TrackContentProvider.sendUserEvent(event)
            } catch (e: Exception) {
                LoggerFacade.error("hamster_track") { "$e" }
            }
        }
    }
}
