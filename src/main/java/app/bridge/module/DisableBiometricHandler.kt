/*
 * Handles the "disableBiometric" bridge call. It checks the biometric config, validates the user
 * id, wipes that user's local biometric keys and then asks the server to disable biometrics. A
 * config failure or a bad userId answers at once with an error. The valid path answers later, from
 * onSuccess or onFailure of the HTTP callback. Local keys are cleared before the POST, so they are
 * gone whatever the server replies.
 */
package app.bridge.module

import account.ToBAccModule
import android.content.Context
import app.biometrics.DeviceFingerprintRequest
import app.biometrics.PlaceholderResponse
import app.biometric.BiometricCipherHelper
import app.biometric.BiometricHelper
import com.google.gson.GsonBuilder
import bridge.BaseBridgeHandler
import app.biometric2.CookieHelper
import app.biometric2.HttpCallback
import app.biometric2.HttpPoster
import app.biometric2.RegionConfig
import com.google.gson.annotations.SerializedName

class DisableBiometricHandler(context: Context) :
    BaseBridgeHandler<DisableBiometricHandler.DisableBiometricRequest, DisableBiometricHandler.DisableBiometricResponse>(
        context,
        DisableBiometricRequest::class.java,
        DisableBiometricResponse::class.java
    ) {

    override fun getMethodName(): String = "disableBiometric"

    override fun handle(request: DisableBiometricRequest?) {
        val check = BiometricHelper.instance.isBiometricEnabledConfig()
        // A failed config check stops here. The reply carries the exception message and its
        // cause's message, with "null" in place of a missing cause message.
        check.exceptionOrNull()?.let {
            val errorCode = -10000
            val status = 1
            val response = DisableBiometricResponse(
                status,
                "${it.message} caused by ${it.cause?.message}",
                errorCode,
                null
            )
            sendResponse(response)
            return
        }

        val userId = request?.userId
        // A missing entryPoint becomes 0, the same default that is sent to the server below.
        val entryPoint = request?.entryPoint ?: 0
        // Zero is treated like a missing id, so no keys are cleared and no request is sent.
        if (userId == null || userId == 0L) {
            sendResponse(
                DisableBiometricResponse(
                    1,
                    "userId is null or 0L",
                    -10000,
                    null
                )
            )
        } else {
            // Cookies from the region config are set before the asynchronous POST below.
            CookieHelper.setCookies(RegionConfig.getConfig())
            // Local keys go first, so the device is left without biometric keys even if the server
            // call later fails.
            BiometricCipherHelper.instance.clearUserKeys(userId)
            val m = ToBAccModule.instance
            m.getAccountOrNull()?.log(message = "biometrics or passcode fully disabled on device")
            // remove the biometric from the server
            val disableBiometricReq = DeviceFingerprintRequest(
                entryPoint = entryPoint,
                securityDeviceFingerprint = m.config.securityDeviceFingerprint
            )

            HttpPoster.postAsync(
                RegionConfig.BiometricUrls.disableBiometricsUrl,
                disableBiometricReq.toJson(),
                object : HttpCallback {
                    override fun onSuccess(response: String?) {
                        val gson = GsonBuilder().create()
                        val apiResult = gson.fromJson(response, PlaceholderResponse::class.java)
                        // The reply always has status 0 and errorCode 0, and a nonzero server
                        // errorCode shows up only in errorMessage. For example, server errorCode 7
                        // with message "denied" gives "7 denied".
                        val resp = DisableBiometricResponse(
                            status = 0,
                            errorMessage = if (0 == apiResult.errorCode) null else "${apiResult.errorCode} ${apiResult.errorMessage}",
                            errorCode = 0,
                        )
                        sendResponse(resp)
                    }

                    // A transport failure is reported as status 0 with errorCode 1 and no message;
                    // msg and throwable are not passed on.
                    override fun onFailure(msg: String, throwable: Throwable?) {
                        val response = DisableBiometricResponse(
                            status = 0,
                            errorCode = 1
                        )
                        sendResponse(response)
                    }
                }
            )
        }
    }

    companion object

    /**
     * Gson fills this from the bridge payload, and each field stays null when its key is absent.
     */
    class DisableBiometricRequest {
        @SerializedName("userId")
        val userId: Long? = null

        @SerializedName("entryPoint")
        val entryPoint: Int? = null

        @SerializedName("tocNonce")
        val tocNonce: String? = null
    }

    class DisableBiometricResponse(
        @SerializedName("errorCode")
        val errorCode: Int,
        @SerializedName("errorMessage")
        val errorMessage: String? = null,
        @SerializedName("status")
        val status: Int,
        @SerializedName("data")
        val data: String? = null,
    )
}
