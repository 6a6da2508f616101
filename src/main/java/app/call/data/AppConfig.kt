/*
 * Gson-mapped configuration of key, secret, region and domain strings, plus a config expiry in
 * seconds; every field has a default, so absent JSON keys leave empty strings or zero.
 */
package app.call.data

import com.google.gson.annotations.SerializedName

class AppConfig(
    @SerializedName("app_key") val appKey: String = "",
    @SerializedName("app_secret") val appSecret: String = "",
    @SerializedName("server_region_id") val serverRegionID: Int = 0,
    @SerializedName("ext_server_region_name") val extServerRegionName: String = "",
    @SerializedName("sdk_valid_domain") val sdkValidDomain: String = "",
    @SerializedName("qos_report_domain") val qosReportDomain: String = "",
    @SerializedName("api_domain") val apiDomain: String = "",
    @SerializedName("backup_sdk_valid_ip") val backupSDKValidIP: String = "",
    @SerializedName("config_expiry_timestamp_seconds") val configExpiryTimestampSeconds: Long = 0
) {
    /**
     * True when either key or secret is empty, which includes keys absent from the JSON, since
     * both default to "".
     */
    fun hasMissingCredentials(): Boolean = appKey.isEmpty() || appSecret.isEmpty()
}
