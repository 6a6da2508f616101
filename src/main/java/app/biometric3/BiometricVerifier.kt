/*
 * Sends a signed biometric challenge answer to the verify endpoint after setting region cookies,
 * and VerifyCallback parses the reply into a BiometricsTokenResponse for the caller. When the
 * server answers with error code 48401150, the stored user info and this account's keys are
 * cleared before the callback runs, so local biometric state matches the server's.
 */
package app.biometric3

import account.ToBAccModule
import app.biometric.BiometricCipherHelper
import app.biometric.UserInfoStore
import app.biometric2.CookieHelper
import app.biometric2.HttpCallback
import app.biometric2.HttpPoster
import app.biometric2.RegionConfig
import app.biometrics.BiometricsTokenResponse
import app.biometrics.BiometricsVerifyRequest
import com.google.gson.GsonBuilder

class BiometricVerifier {

    /**
     * Keeps the user id passed to verify so it knows whose keys to clear.
     */
    class VerifyCallback(
        private val accountId: Long,
        private val callback: (BiometricsTokenResponse) -> Unit,
    ) : HttpCallback {

        override fun onSuccess(responseStr: String?) {
            val result = GsonBuilder().create()
                .fromJson(responseStr, BiometricsTokenResponse::class.java)
            // Clearing happens before the callback, so the caller already sees the reset local
            // state.
            if (result.errorCode == 48401150) {
                ToBAccModule.getAccountOrNull()?.log(
                    message = "server reports biometrics disabled - clearing from local",
                )
                UserInfoStore.clearUserInfo()
                BiometricCipherHelper.clearUserKeys(accountId)
            }
            callback(result)
        }

        /**
         * Failures leave local state alone; only the throwable's message is passed on.
         */
        override fun onFailure(msg: String, throwable: Throwable?) {
            val result = BiometricsTokenResponse(null)
            result.errorMessage = throwable?.message
            callback(result)
        }
    }

    fun verify(
        userId: Long,
        scenario: Int,
        challengeId: String,
        verifyMethod: String,
        signedMessage: String,
        isBiometricChanged: Boolean,
        callback: (BiometricsTokenResponse) -> Unit,
    ) {
        CookieHelper.setCookies(RegionConfig.getConfig())

        HttpPoster.postAsync(
            RegionConfig.BiometricUrls.verifyBiometricsUrl,
            BiometricsVerifyRequest(
                userId,
                scenario,
                challengeId,
                verifyMethod,
                signedMessage,
                isBiometricChanged,
            ).toJson(),
            VerifyCallback(userId, callback),
        )
    }

}
