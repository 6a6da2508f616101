package driver.dto

import com.google.gson.annotations.SerializedName

/**
 * A restriction on the driver's account as the server sends it ("driver_restriction"): its code
 * (1 with its own message, 5 penalty, 7 SPL overdue, 8 suspended, 10000-10003 order cancelled /
 * face verification failed) and when each of its parts (closet, hub, dispatch, login) expires, as
 * millisecond strings. The driver status carries it too: whether check-in is blocked (enabled, with an
 * optional deadline), why, and the suspension details copied from the cached status.
 */
data class DriverRestriction(
    @SerializedName("code") var code: Int = 0,
    @SerializedName("message") val message: String? = null,
    @SerializedName("closet_expire_time") val closetExpireTime: String? = null,
    @SerializedName("hub_expire_time") val hubExpireTime: String? = null,
    @SerializedName("dispatch_expire_time") val dispatchExpireTime: String? = null,
    @SerializedName("login_expire_time") val loginExpireTime: String? = null,
    @SerializedName("enabled") val enabled: Int? = null,
    @SerializedName("deadline") val deadline: String? = null,
    @SerializedName("expire") val expire: Long? = null,
    @SerializedName("description") var description: String? = null,
    @SerializedName("block_wor_hold_wor_incomplete_document") var blockWorHoldWorIncompleteDocument: String? = null,
    @SerializedName("internal_reason") var internalReason: String? = null,
    @SerializedName("next_evaluation_time") var nextEvaluationTime: Long? = null,
    @SerializedName("days_since_actual_hours") var daysSinceActualHours: Long? = null,
    @SerializedName("days_since_completion") var daysSinceCompletion: Long? = null,
    @SerializedName("days_since_has_order") var daysSinceHasOrder: Long? = null,
    @SerializedName("days_since_op") var daysSinceOp: Long? = null,
    @SerializedName("reason_code") var reasonCode: String? = null,
)
