/*
 * Handles "isEnableBiometric". After the config check and userId/type validation, it reports
 * whether biometrics are enabled for the user, whether the "set up later" cooldown is still
 * running, and a mapped type. The server's flag drives the result: false wipes any stored
 * biometric data for the user, true defers to whether a ciphertext is stored locally, and null
 * reports disabled without touching storage. The cooldown reads the time EnableBiometricHandler
 * saves when the user picks "set up later".
 */
package app.bridge.module

import android.content.Context
import app.biometric.BiometricCipherHelper
import app.biometric.BiometricHelper
import app.biometric.CipherPrefs
import app.biometric.UserInfoStore
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName

class IsEnableBiometricHandler(context: Context) :
    BaseBridgeHandler<IsEnableBiometricHandler.IsEnableBiometricRequest, IsEnableBiometricHandler.IsEnableBiometricResponse>(
        context,
        IsEnableBiometricRequest::class.java,
        IsEnableBiometricResponse::class.java
    ) {

    override fun getMethodName(): String = "isEnableBiometric"

    override fun handle(request: IsEnableBiometricRequest?) {

        val bm = BiometricHelper.instance

        val check = bm.isBiometricEnabledConfig()
        check.exceptionOrNull()?.let {
            val status = 1
            val response = IsEnableBiometricResponse(
                status,
                "${it.message} caused by ${it.cause?.message}"
            )
            sendResponse(response)
            return
        }

        val userId = request?.userId
        // Testing request == null lets request be used as non-null below. A negative type is then
        // rejected the same way as a missing one.
        if (userId == null || userId == 0L || request == null) {
            val response = IsEnableBiometricResponse(
                1,
                "userId is null or 0L",
            )
            sendResponse(response)
        } else if (request.type == null || request.type < 0){
            val response = IsEnableBiometricResponse(
                1,
                "no account type specified",
            )
            sendResponse(response)
        }else {
            // A missing cooldown becomes 0, which makes isCoolDown false for any saved time that
            // is not in the future.
            val cooldown = request.cooldown ?: 0
            // For example, with cooldown 86400000 and the time saved 3600000 ms ago, 3600000 <
            // 86400000 gives true. The same cooldown with the time saved 90000000 ms ago gives
            // false.
            val isCoolDown =
                System.currentTimeMillis() - CipherPrefs.instance.getSetUpLaterTime(userId) < cooldown
            var errorMsg: String? = null
            var isEnableInLocal = false

            // With the server flag false, stored user info and this user's keys are cleared only
            // when a ciphertext exists, and only then does the reply carry an error message.
            if (request.isEnableFromServer == false) {
                val cipherHelper = BiometricCipherHelper.instance
                if (cipherHelper.getStoredCiphertext(userId) != null) {
                    UserInfoStore.clearUserInfo()
                    cipherHelper.clearUserKeys(userId)
                    errorMsg = "Biometric data is removed due to backend enable flag is false"
                    isEnableInLocal = false
                } else {
                    isEnableInLocal = false
                }
            }else {
                // A null flag reaches this branch but fails this test, so isEnableInLocal stays
                // false.
                if (request.isEnableFromServer == true) {
                    isEnableInLocal = bm.hasStoredCiphertext(userId)
                }
            }

            // Only a true server flag can report enabled, and then only if the device still holds
            // a ciphertext for the user.
            val enable = if (request.isEnableFromServer == true) {
                isEnableInLocal
            } else {
                false
            }

            // errorCode is 0 on this path even when data was wiped. The type is always mapped with
            // true here, whatever the device supports.
            val response = IsEnableBiometricResponse(
                errorCode = 0,
                errorMessage = errorMsg,
                enable,
                isCoolDown,
                with(bm) { request.type.mapAuthTypeToStatus(true) }
            )
            sendResponse(response)
        }
    }

    companion object

    class IsEnableBiometricResponse(
        @SerializedName("errorCode")
        val errorCode: Int,
        @SerializedName("errorMessage")
        val errorMessage: String? = null,
        @SerializedName("isEnable")
        val isEnable: Boolean? = null,
        @SerializedName("isCooldown")
        val isCoolDown: Boolean? = null,
        @SerializedName("type")
        val type: Int? = null,
    ) {

    }

    class IsEnableBiometricRequest {
        @SerializedName("userId")
        val userId: Long? = null

        @SerializedName("cooldown")
        val cooldown: Long? = null

        @SerializedName("isEnableFromServer")
        val isEnableFromServer: Boolean? = null

        @SerializedName("type")
        val type: Int? = null
    }
}
