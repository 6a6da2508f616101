package app.init4

import attribution.appsflyer.AppsFlyerUtils
import inittask.BaseInitTask

/**
 * Starts AppsFlyer install attribution.
 */
class AppsFlyerInitTask : BaseInitTask("AppsFlyerInitTask") {
    override fun run() {
        AppsFlyerUtils.initAppsFlyer()
    }
}
