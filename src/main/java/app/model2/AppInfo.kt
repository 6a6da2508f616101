/*
 * Immutable value holding the identifiers and version strings of the running app and device.
 */
package app.model2

data class AppInfo(
    val appId: String,
    val unionId: String,
    val deviceId: String,
    val buildVersion: String,
    val appVersion: String,
    val platform: String,
)
