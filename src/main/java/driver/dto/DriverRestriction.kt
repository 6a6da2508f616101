package driver.dto

import yc.SerializedName

/**
 * A restriction on the driver's account as the server sends it ("driver_restriction"): its code
 * (1 with its own message, 5 penalty, 7 SPL overdue, 8 suspended, 10000-10003 order cancelled /
 * face verification failed) and when each of its parts (closet, hub, dispatch, login) expires, as
 * millisecond strings.
 */
data class DriverRestriction(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String? = null,
    @SerializedName("closet_expire_time") val closetExpireTime: String? = null,
    @SerializedName("hub_expire_time") val hubExpireTime: String? = null,
    @SerializedName("dispatch_expire_time") val dispatchExpireTime: String? = null,
    @SerializedName("login_expire_time") val loginExpireTime: String? = null,
)
