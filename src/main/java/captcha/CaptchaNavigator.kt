package captcha

import android.app.Activity
import android.net.Uri
import app.support2.GlobalConfig
import java.util.UUID

/**
 * Opens and closes the captcha web page (the hybrid page at verify/traffic), which reports its
 * result back through CaptchaManager.handleCaptchaResult.
 */
internal object CaptchaNavigator {

    private const val VERIFY_PATH = "verify/traffic"

    fun generateId(): String = UUID.randomUUID().toString()

    private fun buildUri(scene: String?, assistParams: String?, trackingId: String?): String {
        val builder = Uri.parse(GlobalConfig.baseHost).buildUpon().appendEncodedPath(VERIFY_PATH)
        scene?.let { builder.appendQueryParameter("scene", it) }
        assistParams?.let { builder.appendQueryParameter("assist_params", it) }
        trackingId?.let { builder.appendQueryParameter("tracking_id", it) }
        CaptchaManager.getProvider()?.apply {
            appendBaseParams(builder)
            appendExtraParams(builder)
        }
        return builder.build().toString()
    }

    fun openCaptchaPage(activity: Activity, scene: String, assistParams: String, trackingId: String?) {
        CaptchaManager.getProvider()?.openUrlInWebView(activity, buildUri(scene, assistParams, trackingId))
    }

    fun openCaptchaPageWithResult(activity: Activity, data: CaptchaRequest) {
        CaptchaManager.getProvider()?.openUrlInWebView(
            activity, buildUri(data.getBusiness(), null, data.getTrackingId() ?: data.getFirstTrackingId())
        )
    }

    fun closeCaptchaPage(activity: Activity) {
        CaptchaManager.getProvider()?.jumpToMainPage(activity)
    }
}
