package patronus.endpoints

import app.support2.GlobalConfig

/**
 * The APM receiver's endpoints for the current environment and region (GlobalConfig); with a mock
 * URL set (GlobalConfig.mockUrl, the server the app is pointed at) they are under it.
 */
object PatronusUrls {

    private fun host(): String =
        GlobalConfig.mockUrl?.takeIf { it.isNotEmpty() } ?: ("https://patronus." + GlobalConfig.getMainDomain() + "/")

    fun apmsTrackingUrl(): String = host() + "apms"

    fun getDefaultReceiverUrl(): String = host()

    /** Where the reports of the app with this APM id go. */
    fun getReceiverUrl(deAppId: Int): String = host() + "receiver/" + deAppId

    /** The receiver of this app's reports. */
    fun getReportUrl(): String = getReceiverUrl(app.appinfo.AppInfo.deAppId2)

    /** The server's clock (ms), for the launch time sync. */
    fun getTimestampUrl(): String = host() + "timestamp"
}
