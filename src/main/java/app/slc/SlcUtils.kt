/*
 * Stamps timing points of a face check run and sends tracking events built from them. The on
 * methods store SystemClock.uptimeMillis in shared fields. onPictureEnd and onSlcEnd report only
 * on failure, and trackSlcCheck always reports with every stamp. Stamps are never reset, so a
 * report can carry values from an earlier run, and one that was never set is sent as the text
 * "null". The object also holds duration formatting, expiry and input checks.
 */
package app.slc

import android.os.SystemClock
import app.face.AppBuffer
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.dalveren.apm.base.gson.toJsonObj
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import ntp.Clock2

internal object SlcUtils {

    /**
     * Uptime is milliseconds since boot and does not run during deep sleep, so only differences
     * between these stamps are meaningful.
     */
    private var slcStartTime: Long? = null
    private var slcEndTime: Long? = null
    private var faceDetectTime: Long? = null
    private var uploadStartTime: Long? = null
    private var uploadEndTime: Long? = null
    private var vectorStartTime: Long? = null

    /**
     * Whole seconds only, and minutes have no cap. For example, 125999 ms gives 125 s, which is
     * "02:05", and 3600000 ms gives "60:00".
     */
    fun formatDuration(millis: Long): String {
        val totalSeconds = millis / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * time must use the same clock and unit as Clock2.now(). A remaining time of zero counts as
     * expired: for time 5000 and now 5000, remains is 0 and the result is true.
     */
    fun isExpired(time: Long): Boolean {
        val current: Long = Clock2.now()
        val remains: Long = time - current
        LoggerFacade.info("SlcUtils") { "isExpired() >>> $current to $time, remains: $remains" }
        return remains <= 0
    }

    fun trackCloseClick() {
        val params = JsonObject().apply {
            addProperty("button_type", "close")
        }
        TrackerUtils.track(
            pageType = "foody_driver_face_verification_instruction",
            targetType = "button",
            operation = "click",
            data = params
        )
    }

    fun onFaceDetected() {
        LoggerFacade.debug("SlcUtils") { "onFaceDetected()" }
        faceDetectTime = SystemClock.uptimeMillis()
    }

    fun onPictureStart() {
        LoggerFacade.debug("SlcUtils") { "onPictureStart()" }
        uploadStartTime = SystemClock.uptimeMillis()
    }

    /**
     * The failure report holds the first five stamps; the vector fields keep their null defaults.
     */
    fun onPictureEnd(success: Boolean) {
        uploadEndTime = SystemClock.uptimeMillis()
        LoggerFacade.debug("SlcUtils") { "onPictureEnd() >>> $success" }
        if (success) return
        TrackerUtils.track(
            pageType = "foody_driver_face_verification_slc_check",
            operation = "view",
            data = SlcActionLog(
                "$slcStartTime",
                "$faceDetectTime",
                "$slcEndTime",
                "$uploadStartTime",
                "$uploadEndTime"
            ).run { toJsonObj() }
        )
    }

    /**
     * The failure report holds only the start, face and end stamps; upload and vector fields stay
     * null.
     */
    fun onSlcEnd(success: Boolean) {
        slcEndTime = SystemClock.uptimeMillis()
        LoggerFacade.debug("SlcUtils") { "onSlcEnd() >>> $success" }
        if (success) return
        TrackerUtils.track(
            pageType = "foody_driver_face_verification_slc_check",
            operation = "view",
            data = SlcActionLog(
                "$slcStartTime",
                "$faceDetectTime",
                "$slcEndTime"
            ).run { toJsonObj() }
        )
    }

    /**
     * Only the start stamp is replaced. The face, upload and vector stamps keep earlier values
     * until their own calls run again.
     */
    fun onSlcStart() {
        LoggerFacade.debug("SlcUtils") { "onSlcStart()" }
        slcStartTime = SystemClock.uptimeMillis()
    }

    /**
     * The constructor calls here pass arguments by position, so the field order matters. Each
     * value is an uptime stamp turned into text, and the JSON uses the SerializedName keys.
     */
    data class SlcActionLog(
        @SerializedName("start_slc_time")
        private val startSlc: String? = null,
        @SerializedName("face_capture_time")
        private val faceDetected: String? = null,
        @SerializedName("end_slc_time")
        private val finishedSlc: String? = null,
        @SerializedName("start_upload_picture_time")
        private val startUploadImage: String? = null,
        @SerializedName("finish_upload_picture_time")
        private val endUploadImage: String? = null,
        @SerializedName("start_vector_comparison_time")
        private val startVector: String? = null,
        @SerializedName("end_vector_comparison_time")
        private val endVector: String? = null
    )

    fun trackStartFaceVerification() {
        val params = JsonObject().apply {
            addProperty("button_type", "start_face_verification")
        }
        TrackerUtils.track(
            pageType = "foody_driver_face_verification_instruction",
            targetType = "button",
            operation = "click",
            data = params
        )
    }

    /**
     * The end of the vector comparison is never stored; the current uptime is taken at the moment
     * of reporting.
     */
    fun trackSlcCheck() {
        LoggerFacade.debug("SlcUtils") { "onVectorEnd()" }
        TrackerUtils.track(
            pageType = "foody_driver_face_verification_slc_check",
            operation = "view",
            data = SlcActionLog(
                "$slcStartTime",
                "$faceDetectTime",
                "$slcEndTime",
                "$uploadStartTime",
                "$uploadEndTime",
                "$vectorStartTime",
                "${SystemClock.uptimeMillis()}"
            ).run { toJsonObj() }
        )
    }

    fun onVectorStart() {
        LoggerFacade.debug("SlcUtils") { "onVectorStart()" }
        vectorStartTime = SystemClock.uptimeMillis()
    }

    fun trackInstructionView() {
        TrackerUtils.track(
            pageType = "foody_driver_face_verification_instruction",
            operation = "view"
        )
    }

    /**
     * After a true result, the contract lets callers use all three arguments as non-null. An empty
     * string or an empty array also gives false.
     */
    @OptIn(ExperimentalContracts::class)
    fun isValidInput(
        input: String?,
        values: Array<Float>?,
        buffer: AppBuffer?
    ): Boolean {
        contract {
            returns(true) implies (input != null && values != null && buffer != null)
        }
        return !(input.isNullOrEmpty() || values.isNullOrEmpty() || buffer == null)
    }
}
