package consent

import com.google.gson.annotations.SerializedName

/**
 * The consent server's reply head: code 0 is success, message tells why otherwise.
 */
open class BaseResponse2(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("msg")
    val message: String? = null,
)
