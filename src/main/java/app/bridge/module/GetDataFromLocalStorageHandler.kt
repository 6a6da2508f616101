/*
 * Handles "getDataFromLocalStorage" by looking up a string in UserInfoStore under the caller's key
 * and returning it in the data field. A null request or missing key answers with errorCode 1.
 * Otherwise errorCode is 0 and data is whatever getString returns for that key.
 */
package app.bridge.module

import android.content.Context
import app.biometric.UserInfoStore
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName

class GetDataFromLocalStorageHandler(context: Context) : BaseBridgeHandler<GetDataFromLocalStorageHandler.GetDataFromLocalStorageRequest, GetDataFromLocalStorageHandler.GetDataFromLocalStorageResponse>(
    context,
    GetDataFromLocalStorageRequest::class.java,
    GetDataFromLocalStorageResponse::class.java
) {
    override fun getMethodName(): String = "getDataFromLocalStorage"

    override fun handle(request: GetDataFromLocalStorageRequest?) {
        val key = request?.key
        // A null request and a missing key give the same error.
        if (key == null) {
            val response = GetDataFromLocalStorageResponse(
                1,
                "key is null",
            )
            sendResponse(response)
        } else {
            // If the lookup yields null, data is null and errorCode is still 0, so callers cannot
            // tell an absent value from an error by errorCode alone.
            UserInfoStore.getString(key).also {
                val response = GetDataFromLocalStorageResponse(0, null, data = it)
                sendResponse(response)
            }
        }
    }
    companion object {


    }
    class GetDataFromLocalStorageResponse(
        @SerializedName("errorCode") val errorCode: Int,
        @SerializedName("errorMessage") val errorMessage: String? = null,
        @SerializedName("data") val data: String? = null
    )
    class GetDataFromLocalStorageRequest {
        @SerializedName("key")
        var key: String? = null
    }
}
