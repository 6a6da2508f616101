package patronus.endpoints

import app.support2.GlobalConfig

/**
 * The APM receiver's endpoints for the current environment and region (GlobalConfig).
 */
object PatronusUrls {

    private fun host(): String = "https://patronus." + GlobalConfig.getMainDomain() + "/"

    fun apmsTrackingUrl(): String = host() + "apms"

    fun getDefaultReceiverUrl(): String = host()
}
