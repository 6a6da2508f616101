/*
 * Holds the timing and context values of one check-in action as an ActionLogEvent. Every value is
 * a string, and all but traceId are nullable. Gson's SerializedName annotations map each property
 * to a snake_case key, so renaming a Kotlin property leaves the payload unchanged, while editing
 * an annotation changes the key. Callers fill the mutable fields as the flow advances, and traceId
 * is fixed at construction. equals, hashCode and toString each walk the same field list by hand,
 * so a new constructor field must be added to all three.
 */
package app.checkin

import ixroria.log.ActionLogEvent
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an instance can start empty and be filled later; traceId
 * defaults to an empty string rather than null.
 */
class CheckInActionLog(
    @SerializedName("checkin_time")
    var checkInTime: String? = null,
    @SerializedName("page_type")
    var pageType: String? = null,
    @SerializedName("camerapage_impression_time")
    var cameraImpressionTime: String? = null,
    @SerializedName("takephoto_time")
    var takePhotoTime: String? = null,
    @SerializedName("control_type")
    var controlType: String? = null,
    @SerializedName("toggle_mode")
    var toggleMode: String? = null,
    @SerializedName("upload_time")
    var uploadTime: String? = null,
    @SerializedName("upload_end_time")
    var uploadEndTime: String? = null,
    @SerializedName("recognition_request_start_time")
    var faceRequestStartTime: String? = null,
    @SerializedName("recognition_request_end_time")
    var faceRequestEndTime: String? = null,
    @SerializedName("checkin_request_start_time")
    var checkInRequestStartTime: String? = null,
    @SerializedName("checkin_request_end_time")
    var checkInRequestEndTime: String? = null,
    @SerializedName("back_home_time")
    var backToHomeTime: String? = null,
    @SerializedName("tab_type")
    var tabType: String? = null,
    @SerializedName("scene")
    var scene: String? = null,
    @SerializedName("local_trace_id")
    override val traceId: String = "",
    @SerializedName("service_type")
    var serviceType: String? = null,
    @SerializedName("click_time")
    var clickTime: String? = null,
    @SerializedName("source_biz_type")
    var sourceBizType: String? = null,
    @SerializedName("order_id")
    var orderId: String? = null,
    @SerializedName("biz_type")
    var bizType: String? = null,
) : ActionLogEvent {












    /**
     * Compares all twenty-one fields, including the mutable ones.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other also fails this check, because null is not an instance of the class.
        if (other !is CheckInActionLog) return false

        // The == on nullable strings counts two nulls as equal and otherwise compares contents;
        // the first mismatch returns false.
        if (checkInTime != other.checkInTime) return false
        if (pageType != other.pageType) return false
        if (cameraImpressionTime != other.cameraImpressionTime) return false
        if (takePhotoTime != other.takePhotoTime) return false
        if (controlType != other.controlType) return false
        if (toggleMode != other.toggleMode) return false
        if (uploadTime != other.uploadTime) return false
        if (uploadEndTime != other.uploadEndTime) return false
        if (faceRequestStartTime != other.faceRequestStartTime) return false
        if (faceRequestEndTime != other.faceRequestEndTime) return false
        if (checkInRequestStartTime != other.checkInRequestStartTime) return false
        if (checkInRequestEndTime != other.checkInRequestEndTime) return false
        if (backToHomeTime != other.backToHomeTime) return false
        if (tabType != other.tabType) return false
        if (scene != other.scene) return false
        if (traceId != other.traceId) return false
        if (serviceType != other.serviceType) return false
        if (clickTime != other.clickTime) return false
        if (sourceBizType != other.sourceBizType) return false
        if (orderId != other.orderId) return false
        if (bizType != other.bizType) return false

        return true
    }

    // Fields are mixed in the same order equals compares them, so equal instances get equal codes.
    // Because most fields are var, the code changes whenever one is reassigned, so an instance
    // used as a hash key keeps its slot only while its fields stay unchanged.
    override fun hashCode(): Int {
        // A null field contributes 0. For example, if checkInTime hashes to 2 and pageType to 3,
        // the result after the next step is 2*31+3 = 65. Each later step multiplies by 31 again,
        // and Int overflow wraps silently.
        var result = checkInTime?.hashCode() ?: 0
        result = 31 * result + (pageType?.hashCode() ?: 0)
        result = 31 * result + (cameraImpressionTime?.hashCode() ?: 0)
        result = 31 * result + (takePhotoTime?.hashCode() ?: 0)
        result = 31 * result + (controlType?.hashCode() ?: 0)
        result = 31 * result + (toggleMode?.hashCode() ?: 0)
        result = 31 * result + (uploadTime?.hashCode() ?: 0)
        result = 31 * result + (uploadEndTime?.hashCode() ?: 0)
        result = 31 * result + (faceRequestStartTime?.hashCode() ?: 0)
        result = 31 * result + (faceRequestEndTime?.hashCode() ?: 0)
        result = 31 * result + (checkInRequestStartTime?.hashCode() ?: 0)
        result = 31 * result + (checkInRequestEndTime?.hashCode() ?: 0)
        result = 31 * result + (backToHomeTime?.hashCode() ?: 0)
        result = 31 * result + (tabType?.hashCode() ?: 0)
        result = 31 * result + (scene?.hashCode() ?: 0)
        // traceId is non-null, so its hash is used directly with no zero fallback.
        result = 31 * result + traceId.hashCode()
        result = 31 * result + (serviceType?.hashCode() ?: 0)
        result = 31 * result + (clickTime?.hashCode() ?: 0)
        result = 31 * result + (sourceBizType?.hashCode() ?: 0)
        result = 31 * result + (orderId?.hashCode() ?: 0)
        result = 31 * result + (bizType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Most labels use the property names, but the four request-time fields appear shortened
        // (faceReqStartTime, checkInReqEndTime and so on), and no label matches its serialized
        // key.
        return "CheckInActionLog(checkInTime=$checkInTime, pageType=$pageType, " +
            "cameraImpressionTime=$cameraImpressionTime, takePhotoTime=$takePhotoTime, " +
            "controlType=$controlType, toggleMode=$toggleMode, uploadTime=$uploadTime, " +
            "uploadEndTime=$uploadEndTime, faceReqStartTime=$faceRequestStartTime, " +
            "faceReqEndTime=$faceRequestEndTime, checkInReqStartTime=$checkInRequestStartTime, " +
            "checkInReqEndTime=$checkInRequestEndTime, backToHomeTime=$backToHomeTime, " +
            "tabType=$tabType, scene=$scene, traceId=$traceId, serviceType=$serviceType, " +
            "clickTime=$clickTime, sourceBizType=$sourceBizType, orderId=$orderId, bizType=$bizType)"
    }
}
