package bridge

import com.google.gson.annotations.SerializedName

/**
 * The answer a JS caller gets from a bridge method: error 0 with data on success, else an error code
 * and message.
 */
class BridgeResult<T> @JvmOverloads constructor(
    @SerializedName("error") val error: Int,
    @SerializedName("errorMessage") val errorMessage: String? = null,
    @SerializedName("data") val data: T? = null,
) : BaseResponse2() {

    val isSuccess: Boolean get() = error == SUCCESS

    companion object {
        const val SUCCESS = 0
        const val ERROR = 1
        const val FAILURE = 2
        const val NO_ACTIVITY = 3

        @JvmStatic
        fun <T> success(): BridgeResult<T> = BridgeResult(SUCCESS)

        @JvmStatic
        fun <T> success(data: T?): BridgeResult<T> = BridgeResult(SUCCESS, null, data)

        @JvmStatic
        fun <T> successWith(data: T?): BridgeResult<T> = BridgeResult(SUCCESS, null, data)

        @JvmStatic
        fun <T> error(message: String?): BridgeResult<T> = BridgeResult(ERROR, message)

        @JvmStatic
        fun <T> failure(): BridgeResult<T> = BridgeResult(FAILURE)

        @JvmStatic
        fun <T> failure(message: String?): BridgeResult<T> = BridgeResult(FAILURE, message)

        @JvmStatic
        fun <T> failure(code: Int, message: String?): BridgeResult<T> = BridgeResult(code, message)

        @JvmStatic
        fun <T> noActivity(): BridgeResult<T> = BridgeResult(NO_ACTIVITY, "No current activity")
    }
}
