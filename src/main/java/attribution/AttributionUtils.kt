package attribution

import attribution.appsflyer.AppsFlyerUtils

/** Attribution events of the app's own flows, handed to AppsFlyer. */
object AttributionUtils {
    @JvmStatic
    fun trackEvent(eventName: String, eventValues: Map<String, Any>? = null) =
        AppsFlyerUtils.logEvent2(eventName, eventValues)
}
