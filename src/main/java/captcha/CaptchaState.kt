/*
 * Captcha outcome the interceptor reads: RetryState, with its result data, lets blocked requests
 * resend; PassState makes them cancel.
 */
package captcha

import com.dalveren.foody.network.captcha.CaptchaResultData

sealed class CaptchaState {
    object PassState : CaptchaState()
    data class RetryState(
        val captchaResultData: CaptchaResultData
    ) : CaptchaState() {
        override fun toString(): String = "RETRY(captchaResultData=$captchaResultData)"
    }
}
