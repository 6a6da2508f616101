/*
 * Stores one key-value pair sent by the front end in UserInfoStore and replies exactly once
 * through sendResponse. handle checks the request, saves the pair with putString only when both
 * parts are present and non-blank, then calls response, which maps the outcome to errorCode 0 or
 * 1.
 */
package app.bridge.module

import android.content.Context
import app.biometric.UserInfoStore
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName

/**
 * 前端调用native接口将数据存至本地
 */
class SetDataToLocalStorageModule(context: Context) :
    BaseBridgeHandler<SetDataToLocalStorageModule.Request2, SetDataToLocalStorageModule.Response2?>(
        context,
        Request2::class.java,
        Response2::class.java
    ) {

    companion object {}

    override fun handle(request: Request2?) {
        // 查检参数非空
        val key = request?.key
        val value = request?.value
        // Blank values such as whitespace-only strings are rejected as well as null ones.
        if (key.isNullOrBlank() || value.isNullOrBlank()) {
            // This same message is also sent when a value is only blank, not null.
            response(false, "key or value is null")
            return
        }
        // 保存数据
        UserInfoStore.putString(key, value)
        // 返回成功
        response(true)
    }

    override fun getMethodName(): String {
        return "setDataToLocalStorage"
    }

    /**
     * Success replies with errorCode 0 and failure with errorCode 1, both without other data.
     */
    private fun response(success: Boolean, error: String? = null) {
        if (success) {
            sendResponse(Response2(0, null))
        } else {
            sendResponse(Response2(1, error))
        }
    }

    /**
     * Fields missing from the request stay null, and handle treats that as a failure.
     */
    class Request2 {
        @SerializedName("key")
        var key: String? = null

        @SerializedName("value")
        var value: String? = null
    }

    class Response2(
        @SerializedName("errorCode") val errorCode: Int,
        @SerializedName("errorMessage") val errorMessage: String? = null
    )
}
