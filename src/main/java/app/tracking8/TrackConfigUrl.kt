/*
 * Builds the tracking config URL, with the country inserted into the host.
 */
package app.tracking8

object TrackConfigUrl {

    fun buildConfigUrl(country: String): String {
        return "https://mall-${country}.marketplace.example/ccms/marketplace/track_config/lite_config_v2.json"
    }

}
