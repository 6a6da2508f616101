/*
 * Handles "isBiometricSupportByDevice". After the shared config check it asks BiometricHelper how
 * available biometrics are for the requested type, then turns that into isAvailable, an error
 * message and a mapped type. A null request or type answers with errorCode 1 and isAvailable
 * false. Otherwise errorCode is 0 even when biometrics are unavailable, so callers must read
 * isAvailable.
 */
package app.bridge.module

import android.content.Context
import androidx.biometric.BiometricManager
import app.biometric.BiometricHelper
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName

class IsBiometricSupportByDeviceHandler(context: Context) :
    BaseBridgeHandler<IsBiometricSupportByDeviceHandler.IsBiometricSupportByDeviceRequest, IsBiometricSupportByDeviceHandler.IsBiometricSupportByDeviceResponse>(
        context,
        IsBiometricSupportByDeviceRequest::class.java,
        IsBiometricSupportByDeviceResponse::class.java
    ) {

    override fun getMethodName(): String = "isBiometricSupportByDevice"

    override fun handle(request: IsBiometricSupportByDeviceRequest?) {
        val bm = BiometricHelper.instance

        val check = bm.isBiometricEnabledConfig()
        // The config failure path reports isAvailable false with the exception and cause messages.
        check.exceptionOrNull()?.let {
            val status = 1
            val response = IsBiometricSupportByDeviceResponse(
                status,
                "${it.message} caused by ${it.cause?.message}",
                false,
            )
            sendResponse(response)
            return
        }

        val type = request?.type
        if (type == null) {
            val response = IsBiometricSupportByDeviceResponse(
                1,
                "no account type specified",
                false
            )
            sendResponse(response)
        } else {
            // b is an androidx BiometricManager status code, and only BIOMETRIC_SUCCESS counts as
            // available.
            val b = bm.getBiometricAvailability(context, type)
            val error = b != BiometricManager.BIOMETRIC_SUCCESS
            // mapAuthTypeToStatus is an extension declared inside BiometricHelper, so with(bm)
            // brings it into scope. It receives the same availability flag that becomes
            // isAvailable.
            val code = with(bm) { type.mapAuthTypeToStatus(b == BiometricManager.BIOMETRIC_SUCCESS) }

            // Any non-success status, for example BIOMETRIC_ERROR_NONE_ENROLLED, gives isAvailable
            // false and a message ending with that raw status code.
            val response = IsBiometricSupportByDeviceResponse(
                isAvailable = !error,
                errorMessage = if (error) "biometrics not available due to system error $b" else null,
                errorCode = 0,
                type = code
            )
            sendResponse(response)
        }
    }

    companion object

    class IsBiometricSupportByDeviceResponse(
        @SerializedName("errorCode")
        val errorCode: Int,
        @SerializedName("errorMessage")
        val errorMessage: String? = null,
        @SerializedName("isAvailable")
        val isAvailable: Boolean,
        @SerializedName("type")
        val type: Int? = null,
    ) {

    }

    class IsBiometricSupportByDeviceRequest(
        @SerializedName("type")
        val type: Int? = null
    )
}
