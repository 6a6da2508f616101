/*
 * Registers a device key for biometric login: enable signs a JWT with the given private key, sends
 * it with the public key to the enable endpoint, and EnableCallback turns the reply into a
 * PlaceholderResponseAlt for the caller. Cookies are cleared before the request when a tocNonce is
 * supplied, and they are set again from the region config once a reply or failure has been handed
 * to the callback.
 */
package app.biometric3

import account.ToBAccModule
import app.biometric.BiometricHelper
import app.biometric.JwtSigner
import app.biometric2.CookieHelper
import app.biometric2.HttpCallback
import app.biometric2.HttpPoster
import app.biometric2.RegionConfig
import app.biometrics.BiometricsRegisterRequest
import app.biometrics.BiometricsSignedData
import app.biometrics.PlaceholderResponseAlt
import com.google.gson.GsonBuilder

class BiometricEnabler {

    class EnableCallback(private val callback: (PlaceholderResponseAlt) -> Unit) : HttpCallback {

        override fun onSuccess(response: String?) {
            val result = GsonBuilder().create()
                .fromJson(response, PlaceholderResponseAlt::class.java)
            callback(result)
            // Restores region cookies after the caller has been notified, which undoes the
            // clearing that enable does when a tocNonce is given.
            CookieHelper.setCookies(RegionConfig.getConfig())
        }

        override fun onFailure(msg: String, throwable: Throwable?) {
            // A failure yields a default-constructed response that carries the throwable's
            // message, or null when there was no throwable.
            val result = PlaceholderResponseAlt()
            result.errorMessage = throwable?.message
            callback(result)
            CookieHelper.setCookies(RegionConfig.getConfig())
        }
    }

    fun enable(
        privateKey: String,
        publicKey: String,
        entryPoint: Int,
        tocNonce: String,
        userId: Long,
        authTypeRequested: Int,
        callback: (PlaceholderResponseAlt) -> Unit,
    ) {
        val appDeviceId = ToBAccModule.config.applicationProvider.appInfo.appDeviceId
        val jwt = JwtSigner.createJwt(userId, appDeviceId, 1, null, privateKey)
        // A blank JWT ends the call here with error code -2001, reported to the callback at once,
        // and no request is sent.
        if (jwt.isBlank()) {
            val errorResponse = PlaceholderResponseAlt()
            errorResponse.errorCode = -2001
            errorResponse.errorMessage = "Failed to generate jwt signed message"
            callback(errorResponse)
            return
        }
        val signedData = BiometricsSignedData(publicKey, jwt)

        // A non-empty tocNonce means the request goes without cookies; otherwise region cookies
        // are set first.
        if (tocNonce.isNotEmpty()) {
            CookieHelper.clearCookies()
        } else {
            CookieHelper.setCookies(RegionConfig.getConfig())
        }

        // Logs whether the region cookie is absent at this point, which depends on the branch just
        // above.
        ToBAccModule.getAccountOrNull()?.log(
            message = "tocnonce is null in enable api - ${
                CookieHelper.getTobCookie(RegionConfig.getConfig()) == null
            }",
        )

        // The request names RS256 as the algorithm and sends an empty fingerprint when none is
        // configured.
        HttpPoster.postAsync(
            RegionConfig.BiometricUrls.enableBiometricsUrl,
            BiometricsRegisterRequest(
                BiometricHelper.checkAuthTypeAvailable(authTypeRequested),
                entryPoint,
                tocNonce,
                "RS256",
                ToBAccModule.config.securityDeviceFingerprint ?: "",
                signedData,
            ).toJson(),
            EnableCallback(callback),
        )
    }

}
