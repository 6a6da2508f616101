/*
 * Starts a biometric verification by setting region cookies and then posting the user id and
 * scenario to the init-verify endpoint; QueryCallback turns the reply into a ChallengeDataResponse
 * for the caller.
 */
package app.biometric3

import app.biometric2.CookieHelper
import app.biometric2.HttpCallback
import app.biometric2.HttpPoster
import app.biometric2.RegionConfig
import app.biometrics.ChallengeDataResponse
import app.biometrics.UserScenarioRequest
import com.google.gson.GsonBuilder

class BiometricQuery {

    class QueryCallback(private val callback: (ChallengeDataResponse) -> Unit) : HttpCallback {
        override fun onSuccess(responseStr: String?) {
            val result = GsonBuilder().create()
                .fromJson(responseStr, ChallengeDataResponse::class.java)
            callback(result)
        }

        /**
         * On failure the response is built with a null argument and the throwable's message, so
         * the caller still gets exactly one callback.
         */
        override fun onFailure(msg: String, throwable: Throwable?) {
            val result = ChallengeDataResponse(null)
            result.errorMessage = throwable?.message
            callback(result)
        }
    }

    fun query(userId: Long, scenario: Int, callback: (ChallengeDataResponse) -> Unit) {
        CookieHelper.setCookies(RegionConfig.getConfig())

        HttpPoster.postAsync(
            RegionConfig.BiometricUrls.initVerifyBiometricsUrl,
            UserScenarioRequest(userId, scenario).toJson(),
            QueryCallback(callback),
        )
    }
}
