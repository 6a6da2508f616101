package bridge

import com.google.gson.annotations.SerializedName

/**
 * The answer a JS caller gets from a bridge method: error 0 with data on success, else an error code
 * and message.
 */
class BridgeResult<out T> @JvmOverloads constructor(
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
        fun success(): BridgeResult<Nothing> = BridgeResult(SUCCESS)

        @JvmStatic
        fun <T> success(data: T?): BridgeResult<T> = BridgeResult(SUCCESS, null, data)

        @JvmStatic
        fun <T> successWith(data: T?): BridgeResult<T> = BridgeResult(SUCCESS, null, data)

        @JvmStatic
        fun error(message: String?): BridgeResult<Nothing> = BridgeResult(ERROR, message)

        @JvmStatic
        fun failure(): BridgeResult<Nothing> = BridgeResult(FAILURE)

        @JvmStatic
        fun failure(message: String?): BridgeResult<Nothing> = BridgeResult(FAILURE, message)

        @JvmStatic
        fun failure(code: Int, message: String?): BridgeResult<Nothing> = BridgeResult(code, message)

        @JvmStatic
        fun noActivity(): BridgeResult<Nothing> = BridgeResult(NO_ACTIVITY, "No current activity")
    }
}
