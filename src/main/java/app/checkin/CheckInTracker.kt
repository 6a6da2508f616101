/*
 * Tracks one check-in flow as a single cached action log: a check-in click starts a session id,
 * and later events load the stored log for that id, stamp their own time field, save it back and
 * report it under an event name. The session id is shared state that those events read, so
 * onCheckInClicked has to run first; when no log is stored for the id, the event is skipped. Each
 * time is read on the calling thread before the work is queued, so it records when the event
 * happened rather than when the queued block runs.
 */
package app.checkin

import app.device5.UuidUtils
import app.ids2.OrderUtils
import app.log.LoggerFacade
import ixroria.log.ActionLogMMKVDao
import ixroria.log.ActionLogReporter
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import ntp.Clock2

/**
 * Launched work runs one at a time, in call order, on a single background thread, so events are
 * reported after the calling method returns.
 */
object CheckInTracker : CoroutineScope by CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()) {
    /**
     * Written on the caller's thread and read inside queued blocks on the background thread, hence
     * volatile; queued blocks read it when they run, not when their method was called.
     */
    @Volatile
    var sessionId: String = ""
        private set

    /** The tracker itself, in the form its callers name it. */
    val instance: CheckInTracker get() = this

    /**
     * Returns null when nothing, or no data, is stored for the id; otherwise the stored JSON is
     * parsed back into a CheckInActionLog.
     */
    private fun readCachedLog(id: String): CheckInActionLog? =
        ActionLogMMKVDao.getLog(id)?.data?.let {
            GsonProvider.def().safelyFromJson(it, object : TypeToken<CheckInActionLog>() {}.type) as CheckInActionLog?
        }

    /**
     * A fresh UUID per call; it becomes the session id and the log's pageType.
     */
    fun createPageType(): String = UuidUtils.generateUuid()

    /**
     * The caller's pageType is kept as sourceBizType, while the new session id takes the pageType
     * field; the id is returned at once, before the log is saved.
     */
    fun onCheckInClicked(pageType: String?, orderId: String?): String {
        val session = createPageType()
        sessionId = session
        val clickTime = Clock2.clock.now().toString()
        launch {
            val log = CheckInActionLog(
                    pageType = session,
                    clickTime = clickTime,
                    sourceBizType = pageType,
                    orderId = orderId,
                    bizType = "4"
            )
            val saved = ActionLogReporter.saveLog(log)
            // If saveLog gives null, the block returns and nothing is reported.
            val reported = ActionLogReporter.report2(saved ?: return@launch, "foody_dynamics_page_type",
                    "click", "checkin_button")
            LoggerFacade.d("CheckInActionLogReporter") { "onCheckInClicked() >>> ${reported.toJson()}" }
        }
        return session
    }

    /**
     * Stamps the request start time on the session's log, saves it, and reports only what the save
     * returned.
     */
    fun onCheckInReqStart() {
        val time = Clock2.clock.now().toString()
        launch {
            readCachedLog(sessionId)?.apply {
                checkInRequestStartTime = time
                ActionLogReporter.saveLog(this)
                        ?.let { ActionLogReporter.report(it, "foody_check_in", "action_checkin_req_start") }
                        ?.let { reported ->
                            LoggerFacade.d("CheckInActionLogReporter") { "onCheckInReqStart() >>> ${reported.toJson()}" }
                        }
            }
        }
    }

    /**
     * Same pattern as the request start, for the request end time.
     */
    fun onCheckInReqEnd() {
        val time = Clock2.clock.now().toString()
        launch {
            readCachedLog(sessionId)?.apply {
                checkInRequestEndTime = time
                ActionLogReporter.saveLog(this)
                        ?.let { ActionLogReporter.report(it, "foody_check_in", "action_checkin_req_finished") }
                        ?.let { reported ->
                            LoggerFacade.d("CheckInActionLogReporter") { "onCheckInReqEnd() >>> ${reported.toJson()}" }
                        }
            }
        }
    }

    /**
     * Stamps the face upload time; a null from the save skips reporting.
     */
    fun onFaceRecognitionsUpload() {
        val time = Clock2.clock.now().toString()
        launch {
            readCachedLog(sessionId)?.apply {
                uploadTime = time
                ActionLogReporter.saveLog(this)
                        ?.let { ActionLogReporter.report(it, "foody_driver_camera", "face_recognization_upload") }
                        ?.let { reported ->
                            LoggerFacade.d("CheckInActionLogReporter") { "onFaceRecognitionsUpload() >>> ${reported.toJson()}" }
                        }
            }
        }
    }

    /**
     * Stamps the upload end time, saved and reported like the other events.
     */
    fun onFaceRecognitionsUploadEnd() {
        val time = Clock2.clock.now().toString()
        launch {
            readCachedLog(sessionId)?.apply {
                uploadEndTime = time
                ActionLogReporter.saveLog(this)
                        ?.let { ActionLogReporter.report(it, "foody_driver_camera", "action_face_recognization_upload_end") }
                        ?.let { reported ->
                            LoggerFacade.d("CheckInActionLogReporter") { "onFaceRecognitionsUploadEnd() >>> ${reported.toJson()}" }
                        }
            }
        }
    }

    fun onCameraPageShows(scene: String) {
        // Scene "-1" is reported on its own, without the cached check-in log
        if (scene == "-1") {
            // Runs on the calling thread rather than the queue, and carries no timestamp.
            ActionLogReporter.report(CheckInActionLog(bizType = scene), "foody_driver_camera", "view")
            return
        }
        val time = Clock2.clock.now().toString()
        // Set inside the queued block. For example, the first call finds cameraImpressionTime
        // null, stores the time, sets this flag and reports; a later call finds the saved time,
        // leaves the flag false, and nothing is saved or reported.
        var firstView = false
        launch {
            readCachedLog(sessionId)?.run {
                if (cameraImpressionTime == null) {
                    cameraImpressionTime = time
                    firstView = true
                }
                // Only the first camera impression of a check-in is saved and reported
                takeIf { firstView }
                        ?.let { ActionLogReporter.saveLog(it) }
                        ?.let { ActionLogReporter.report(it, "foody_driver_camera", "view") }
                        ?.let { reported ->
                            LoggerFacade.d("CheckInActionLogReporter") { "onCameraPageShows() >>> ${reported.toJson()}" }
                        }
            }
        }
    }

    fun onCameraControl(
            scene: String,
            controlType: String,
            toggleMode: String? = null,
            ecoCheckInType: Int? = null
    ) {
        // Scene "-1" is reported on its own, without the cached check-in log
        if (scene == "-1") {
            val log = CheckInActionLog(
                    controlType = controlType,
                    toggleMode = toggleMode,
                    bizType = scene
            )
            // serviceType is only filled for a capture click that comes with a check-in type.
            if (controlType == "capture" && ecoCheckInType != null) {
                log.serviceType = OrderUtils.toOrderTypeName(ecoCheckInType)
            }
            ActionLogReporter.report2(log, "foody_driver_camera", "click", "camera_controls")
            return
        }
        // Outside scene "-1", only capture clicks update the cached log.
        if (controlType != "capture") return
        val time = Clock2.clock.now().toString()
        launch {
            readCachedLog(sessionId)?.run {
                this.controlType = controlType
                this.toggleMode = toggleMode
                takePhotoTime = time
                // Reported before saving, so the report carries controlType and toggleMode while
                // the stored log keeps only takePhotoTime.
                ActionLogReporter.report2(this, "foody_driver_camera", "click", "camera_controls")
            }
                    ?.let { reported ->
                        // The trigger fields belong to this click only; clear them before saving
                        (reported as CheckInActionLog).run {
                            this.controlType = null
                            this.toggleMode = null
                        }
                        ActionLogReporter.saveLog(reported)
                    }
                    ?.let { saved ->
                        LoggerFacade.d("CheckInActionLogReporter") { "onCameraBtnTriggered() >>> ${saved.toJson()}" }
                    }
        }
    }

    fun onCheckInFinish() {
        val time = Clock2.clock.now().toString()
        launch {
            // Saves the return-home time, reports the finish event, then deletes the reported log.
            readCachedLog(sessionId)
                    ?.apply { backToHomeTime = time }
                    ?.let { ActionLogReporter.saveLog(it) }
                    ?.let { ActionLogReporter.report(it, "foody_check_in", "checkin_finish") }
                    ?.let { reported ->
                        LoggerFacade.d("CheckInActionLogReporter") { "onCheckInFinish() >>> ${reported.toJson()}" }
                        // Reached only when both the save and the report returned a value;
                        // otherwise the log stays stored.
                        ActionLogReporter.deleteItem(reported)
                    }
        }
    }
}
