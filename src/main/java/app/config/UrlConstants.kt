package app.config

import app.support2.GlobalConfig

/** Base URL of the food support (help center) API, under the environment's main domain. */
object UrlConstants {
    val baseUrl: String get() = GlobalConfig.getFoodSupportUrl()
}
