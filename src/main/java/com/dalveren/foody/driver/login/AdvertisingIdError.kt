package com.dalveren.foody.driver.login

/**
 * The markers [app.login.callbacks.AdvertisingIdHelper] returns in place of an advertising id
 * when it can't get one (by name), each with the message a web page is told.
 */
enum class AdvertisingIdError(val message: String) {
    LAT("limit ad tracking is enabled"),
    NoGoogleService("google play services not available"),
    NoGoogleServiceRepairable("google play services need repair"),
    Exception("failed to get the advertising id");

    companion object {
        @JvmStatic
        fun isError(value: String?): Boolean = values().any { it.name == value }
    }
}
