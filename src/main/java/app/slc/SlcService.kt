/*
 * Gates and opens the face check page for a HovOrderSlcData task. initialize must run first,
 * because canStart rejects every task until it sets the shared configured flag. startCheck and
 * startForResult both run canStart and then build the same router request, carrying the task
 * fields as string extras; the second waits for a result on the given activity. Subclasses supply
 * the pending task lifecycle.
 */
package app.slc

import android.app.Activity
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.router.service.IRouterService
import face.config.FaceRecognitionConfig
import face.config.TrackerConfig
import order.HovOrderSlcData

abstract class SlcService {


    companion object {
        /**
         * Shared by every instance; only initialize sets it, and nothing here clears it.
         */
        var configured = false

    }

    /**
     * The checks run in order: configured, resume allowed, not expired. The first one that fails
     * logs and returns false. A null maxExpireTime skips the expiry check, so such a task never
     * expires here.
     */
    fun canStart(task: HovOrderSlcData): Boolean {
        if (!configured) {
            LoggerFacade.debug("SlcService") { "startSLCCheck() >>> configuration not been set" }
            return false
        }
        val resume = FaceRecognitionConfig.resumeCondition.hasResume
        if (!resume) {
            LoggerFacade.warn("SlcService") {
                "startSLCCheck() >>> an ongoing slc processing existing"
            }
            return false
        }
        val maxExpireTime = task.maxExpireTime
        if (maxExpireTime != null && SlcUtils.isExpired(maxExpireTime)) {
            LoggerFacade.info("SlcService") { "startSLCCheck() >>> task ${task.taskId} expired" }
            return false
        }
        return true
    }

    fun initialize(slcConfig: TrackerConfig) {
        FaceRecognitionConfig.setFaceConfig(slcConfig)
        // The tracker config's failure count becomes the maximum number of retries.
        FaceRecognitionConfig.setMaxSlcRetryCounts(slcConfig.getFailureCounts())
        configured = true
    }

    abstract fun start()

    abstract fun addPendingTask(pendingTask: HovOrderSlcData)

    abstract fun stopAll()

    abstract fun dismissTask(taskId: String)

    /** The home screen came to the front: the pending tasks are synced with the server again. */
    abstract fun onHomeResume()

    /** The pending tasks are fetched from the server again (the RN check-in page asks for it). */
    abstract fun refreshPendingTasks()

    fun startCheck(slcTask: HovOrderSlcData) {
        if (!canStart(slcTask)) return
        // If no router service is found, the safe-call chain stops and no page opens.
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/slc/slc_checking")
            ?.putString("K_TRIGGER_TYPE", "${slcTask.triggerType}")
            ?.apply {
                // Task fields that are null are left out rather than sent as empty extras.
                slcTask.taskId?.let { putString("K_TASK_ID", it) }
                slcTask.maxExpireTime?.let { putString("K_MAX_EXPIRE_TIME", it.toString()) }
                slcTask.orderId?.let { putString("K_ORDER_ID", it) }
            }
            ?.build()
    }

    fun startForResult(activity: Activity, requestCode: Int, slcTask: HovOrderSlcData) {
        if (!canStart(slcTask)) return
        ServiceLoader.getService(IRouterService::class.java)
            ?.build("/driver/slc/slc_checking")
            ?.putString("K_TRIGGER_TYPE", "${slcTask.triggerType}")
            ?.apply {
                slcTask.taskId?.let { putString("K_TASK_ID", it) }
                slcTask.maxExpireTime?.let { putString("K_MAX_EXPIRE_TIME", it.toString()) }
                slcTask.orderId?.let { putString("K_ORDER_ID", it) }
            }
            ?.startForResult(activity, requestCode)
    }
}
