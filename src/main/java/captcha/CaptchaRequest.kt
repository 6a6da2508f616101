/*
 * Recognises a captcha block in a response and wraps its error payload. It exposes the tracking
 * id, challenge type and other fields from whichever of two payload formats was found. parse
 * returns null unless four things hold: the status is 418, the host extracts a verify string, that
 * string parses as a JSON object, and the object carries 90309999 under key "3" or "error". Each
 * getter reads the V2 payload first, then the older one, then falls back to a default.
 */
package captcha

import json.fromJsonElement
import json.getIntOrNull
import json.parseJsonObjectSafely
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.network.captcha.CaptchaExtraInfoResponse
import com.dalveren.foody.network.captcha.CaptchaResponse
import com.dalveren.foody.network.captcha.CaptchaResponse2
import com.dalveren.foody.network.captcha.VerifyTrafficResponse
import com.dalveren.foody.network.captcha.VerifyTrafficResponse2
import okhttp3.Request
import okhttp3.Response

/**
 * @property goBackStep Go-Back-Step
 * @param verifyTrafficResponse captcha 错误响应数据
 * @param verifyTrafficResponseV2 captcha V2 错误响应数据
 */
class CaptchaRequest(
    val goBackStep: Int,
    private val verifyTrafficResponse: VerifyTrafficResponse?,
    private val verifyTrafficResponseV2: VerifyTrafficResponse2?
) {
    companion object {
        @JvmStatic
        @Synchronized
        fun parse(request: Request, response: Response): CaptchaRequest? {
            return if (response.code == 418) {
                val extractedUrl = CaptchaManager.getProvider()?.extractVerifyUrl(response) ?: return null
                // A missing or non-numeric Go-Back-Step header gives -1.
                val goBackStep = request.header("Go-Back-Step")?.toIntOrNull() ?: -1
                val jsonObject = extractedUrl.parseJsonObjectSafely() ?: return null

                when {
                    // Key "3" is checked first, so a payload with 90309999 under both keys is read
                    // as the V2 format.
                    jsonObject.getIntOrNull("3") == 90309999 -> {
                        fromJsonElement(
                            Gsons.getDefault(),
                            jsonObject,
                            VerifyTrafficResponse2::class.java
                        ).let {
                            CaptchaRequest(
                                goBackStep,
                                null,
                                verifyTrafficResponseV2 = it
                            )
                        }
                    }

                    jsonObject.getIntOrNull("error") == 90309999 -> {
                        fromJsonElement(
                            Gsons.getDefault(),
                            jsonObject,
                            VerifyTrafficResponse::class.java
                        ).let {
                            CaptchaRequest(
                                goBackStep,
                                verifyTrafficResponse = it,
                                null
                            )
                        }
                    }

                    else -> null
                }
            } else {
                null
            }
        }
    }

    /**
     * Reads the tracking id on the payload itself, unlike getTrackingId, which reads the one
     * nested in the captcha section (V2) or extra info (older format).
     */
    fun getFirstTrackingId(): String? {
        return verifyTrafficResponseV2?.getTrackingId() ?: verifyTrafficResponse?.getTrackingId()
    }

    fun getTrackingId(): String? {
        return verifyTrafficResponseV2?.getCaptcha()?.getTrackingId()
            ?: verifyTrafficResponse?.getCaptchaExtraInfo()?.getTrackingId()
    }

    /**
     * Returns -1 when neither payload gives a value, as getActionType does.
     */
    fun getChallengeType(): Int {
        return verifyTrafficResponseV2?.getChallengeType() ?: verifyTrafficResponse?.getChallengeType() ?: -1
    }

    fun getActionType(): Int {
        return verifyTrafficResponseV2?.getActionType() ?: verifyTrafficResponse?.getActionType() ?: -1
    }

    fun getBusiness(): String? {
        return verifyTrafficResponseV2?.getCaptcha()?.getBusiness()
            ?: verifyTrafficResponse?.getCaptcha()?.getBusiness()
    }

    /**
     * Defaults differ here: not customized, but treated as logged in when neither payload says
     * otherwise.
     */
    fun isCustomized(): Boolean {
        return verifyTrafficResponseV2?.isCustomized() ?: verifyTrafficResponse?.isCustomized() ?: false
    }

    fun isUserLoggedIn(): Boolean {
        return verifyTrafficResponseV2?.isLoggedIn() ?: verifyTrafficResponse?.isLoggedIn() ?: true
    }
}
