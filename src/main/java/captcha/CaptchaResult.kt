package captcha

import android.app.Activity
import app.log.LoggerFacade

/**
 * A React Native screen reports its loading here, so the captcha flow knows when the page in
 * front has finished loading.
 */
object CaptchaResult {
    private const val TAG = "CaptchaResult"

    @JvmStatic
    fun onFirstLoad(activity: Activity) {
        LoggerFacade.info(TAG) { "first load ${activity.javaClass.simpleName}" }
    }

    @JvmStatic
    fun onEndLoading(activity: Activity) {
        LoggerFacade.info(TAG) { "end loading ${activity.javaClass.simpleName}" }
    }
}
