/*
 * Holds the optional device fields that DeviceProcessor copies into its JSON request body through
 * the put...IfNotNull helpers.
 */
package app.flow

data class DeviceRequestParams(
    val deviceModel: String?,
    val osVersion: String?,
    val pushToken: String?,
    val pushType: Int?,
    val channel: String?,
    val idfa: String?,
    val mac: String?,
    val imei: String?,
)
