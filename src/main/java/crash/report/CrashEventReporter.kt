/*
 * Reports a crash's progress through numbered stages as custom events with id 9016. The Factory
 * derives a report time from a crash file name. Each reporter builds a report id from the event
 * type, the device id and that time when it is constructed. Every public report method logs a
 * line, then passes its stage-specific fields to reportEvent, which prepends four common fields
 * and sends the event. All exceptions are caught and logged, so none of the report methods throws
 * to its caller.
 */
package crash.report

import app.appinfo.AppInfo
import app.service.ServiceRegistry
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.reporter.DeliveryStatus
import com.dalveren.luban.report.ReportCrashType
import event.EventBuilder
import java.io.File

private const val TAG = "CrashEventReporter"

class CrashEventReporter(val timeStr: String, type: ReportCrashType, val eventId: String) {

    /**
     * create CrashEventReporter by FileName
     */
    companion object Factory {
        /**
         * Example: "/dir/1700_42_java_x.json" reduces to "1700_42_java_x.json", which splits into
         * four parts, so the time is "1700_42". "1700.json" has one part, so the time is "1700".
         */
        fun create(fileName: String, type: ReportCrashType, eventUUID: String): CrashEventReporter {
            val separator = File.separator
            // If the name contains no separator, the whole string is treated as the file name.
            val file = if (fileName.contains(separator)) {
                fileName.substringAfterLast(separator)
            } else {
                fileName
            }
            val list = file.split("_")
            // names with more than three parts carry the report time in their first two parts
            val reportTime = if (list.size > 3) {
                "${list[0]}_${list[1]}"
            } else {
                // Names with exactly three parts, such as "a_b_c.json", become "a_b_c". A name
                // without a ".json" suffix is kept unchanged.
                file.removeSuffix(".json")
            }
            return CrashEventReporter(reportTime, type, eventUUID)
        }
    }

    /**
     * The when has no else branch, so each new ReportCrashType constant needs its own string here.
     */
    val eventType: String = when (type) {
        ReportCrashType.NATIVE_CRASH -> "native_crash"
        ReportCrashType.JAVA_CRASH -> "java_crash"
        ReportCrashType.ANR -> "anr"
        ReportCrashType.RN_CRASH -> "rn_crash"
        ReportCrashType.DRE_ERROR -> "dre_js_error"
        ReportCrashType.FRAME_GRAPH -> "frame_graph"
    }

    /**
     * This reads eventType, so it must stay declared after it. If reading the device id throws,
     * the id becomes "unknown" and construction still succeeds.
     */
    private val reportId = try {
        "${eventType}_${AppInfo.deviceId2}_${timeStr}"
    } catch (t: Throwable) {
        "unknown"
    }

    /**
     * Every line carries the reportId, so log lines from the same crash can be matched.
     */
    private fun log(msg: String, errLevel: Boolean = false) {
        val log = "CrashEvent[$reportId] - $msg"
        if (errLevel) {
            LLog.error(TAG, log)
        } else {
            LLog.info(TAG, log)
        }
    }

    /**
     * This is stage0. reportStart calls it without an argument, so the third field is sent as an
     * empty string.
     */
    fun reportCrashCaptured(nativeEventUuid: String = "") {
        try {
            log("onCrashCaptured")
            reportEvent {
                it.add("stage0")
                it.add("crash_captured")
                it.add(nativeEventUuid)
            }
        } catch (t: Throwable) {
            LLog.exception(TAG, t)
        }
    }

    fun reportStart() = reportCrashCaptured()

    /**
     * This is stage2. On success the reason slot is filled with "" and failReason is ignored, so
     * the event has the same number of fields either way.
     */
    fun reportCrashInfoSaved(success: Boolean = true, failReason: String = "") {
        try {
            log("onCrashInfoFileSaved $success, $failReason")
            reportEvent {
                it.add("stage2")
                it.add("crash_info_file_saved")
                if (!success) {
                    it.add("fail")
                    it.add(failReason)
                } else {
                    it.add("success")
                    it.add("")
                }
            }
        } catch (t: Throwable) {
            LLog.exception(TAG, t)
        }
    }

    /**
     * This is stage1, with the same status and reason layout as stage2. reportCrashInfoCollected
     * is an alias for it.
     */
    fun reportCrashInfoGenerated(success: Boolean = true, failReason: String = "") {
        try {
            log("onCrashInfoGenerated $success, $failReason")
            reportEvent {
                it.add("stage1")
                it.add("crash_info_generated")
                if (!success) {
                    it.add("fail")
                    it.add(failReason)
                } else {
                    it.add("success")
                    it.add("")
                }
            }
        } catch (t: Throwable) {
            LLog.exception(TAG, t)
        }
    }

    fun reportCrashInfoCollected(success: Boolean = true, failReason: String = "") =
        reportCrashInfoGenerated(success, failReason)

    /**
     * This is stage3 and sends only the stage name and label after the common fields.
     */
    fun reportUploadPrepared() {
        try {
            log("onCrashInfoUploadPrepared")
            reportEvent {
                it.add("stage3")
                it.add("crash_info_upload_prepared")
            }
        } catch (t: Throwable) {
            LLog.exception(TAG, t)
        }
    }

    fun reportReadyToUpload() = reportUploadPrepared()

    /**
     * This is stage4. DeliveryStatus is mapped to "success", "fail" or "undelivered", followed by
     * the response info and the scene.
     */
    fun reportCrashInfoUploadResult(status: DeliveryStatus, responseInfo: String, scene: String) {
        try {
            val statusStr = when (status) {
                DeliveryStatus.DELIVERED -> {
                    "success"
                }
                DeliveryStatus.FAILURE -> {
                    "fail"
                }
                DeliveryStatus.UNDELIVERED -> {
                    "undelivered"
                }
            }
            log("onCrashInfoUploadResult: $statusStr, $scene, $responseInfo")
            reportEvent {
                it.add("stage4")
                it.add("crash_info_upload_result")
                it.add(statusStr)
                it.add(responseInfo)
                it.add(scene)
            }
        } catch (t: Throwable) {
            LLog.exception(TAG, t)
        }
    }

    /**
     * This is stage6, with the same layout as stage4 but a different label.
     */
    fun reportExtraDataUploadResult(status: DeliveryStatus, responseInfo: String, scene: String) {
        try {
            val statusStr = when (status) {
                DeliveryStatus.DELIVERED -> {
                    "success"
                }
                DeliveryStatus.FAILURE -> {
                    "fail"
                }
                DeliveryStatus.UNDELIVERED -> {
                    "undelivered"
                }
            }
            log("onExtraDataUploadResult: $statusStr, $scene, $responseInfo")
            reportEvent {
                it.add("stage6")
                it.add("extra_data_upload_result")
                it.add(statusStr)
                it.add(responseInfo)
                it.add(scene)
            }
        } catch (t: Throwable) {
            LLog.exception(TAG, t)
        }
    }

    /**
     * This is stage5, which sends only its stage name and label.
     */
    fun reportConvertHistory() {
        try {
            log("onConvertHistory")
            reportEvent {
                it.add("stage5")
                it.add("crash_info_convert_history")
            }
        } catch (t: Throwable) {
            LLog.exception(TAG, t)
        }
    }

    /**
     * Fields are added in a fixed order: type, reportId, eventId, time, then the stage fields. A
     * successful stage2 report therefore sends type, id, eventId, time, "stage2",
     * "crash_info_file_saved", "success", "".
     */
    private fun reportEvent(addParams: (EventBuilder) -> Unit) {
        try {
            val event = ServiceRegistry.create<CustomModuleApi>()?.newEvent(9016)
            if (event != null) {
                event.add(eventType)
                event.add(reportId)
                event.add(eventId)
                event.add(timeStr)
                addParams(event)
                event.report()
            } else {
                // If no CustomModuleApi is registered or newEvent returns null, nothing is sent
                // and only an error line is logged.
                log("Fail to Create CrashEvent(9016).", true)
            }
        } catch (t: Throwable) {
            LLog.exception(TAG, t)
        }
    }
}
