/*
 * Gson-mapped error payload with a message and a numeric code.
 */
package app.error3

import com.google.gson.annotations.SerializedName

open class ErrorInfo(
    @SerializedName("error_msg")
    var errorMessage: String? = null,

    //0成功，非0失败
    @SerializedName("error")
    var errorCode: Int? = -1
) {

    /**
     * A null code counts as success, but the default of -1 does not.
     */
    val isSuccess: Boolean
        get() = errorCode == null || 0 == errorCode

}
