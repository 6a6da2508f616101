package com.dalveren.foody.driver.login.clientstate.protocol

/**
 * What the device reports to the core server with client stats (ClientStatsFlow builds it);
 * toProtobuf gives the wire message ClientStatsCommand sends.
 */
data class ClientStats(
    val device_id: String?,
    val p_token_type: String?,
    val p_app_version: Int,
    val p_token: String?,
    val app_param: String?,
    val push_enabled: Boolean,
    val bdid: String?,
    val is_allow_tracking: Boolean,
    val sp_param: String?,
    val lng: Float,
    val lat: Float,
    val session_mode: Int,
    val tp_family: Int,
    val device_vendor: String?,
    val device_version: String?,
    val country: String?,
    val build_param: String?,
    val report_channel: String?,
    val report_id: String?,
    val package_param: String?,
    val network_type: Int,
    val react_bundle_ver: Int,
    val os_type: String?,
    val app_package: String?,
    val isConnect: Boolean,
    val network_name: String?,
    val sps_fp: String?,
) {
    fun toProtobuf(): DeviceInfo = DeviceInfo.Builder()
        .device_id(device_id)
        .p_token_type(p_token_type)
        .p_app_version(p_app_version)
        .p_token(p_token)
        .app_param(app_param)
        .push_enabled(push_enabled)
        .bdid(bdid)
        .is_allow_tracking(is_allow_tracking)
        .sp_param(sp_param)
        .lng(lng)
        .lat(lat)
        .session_mode(session_mode)
        .tp_family(tp_family)
        .device_vendor(device_vendor)
        .device_version(device_version)
        .country(country)
        .build_param(build_param)
        .report_channel(report_channel)
        .report_id(report_id)
        .package_param(package_param)
        .network_type(network_type)
        .react_bundle_ver(react_bundle_ver)
        .os_type(os_type)
        .app_package(app_package)
        .is_connect(isConnect)
        .network_name(network_name)
        .sps_fp(sps_fp)
        .build()
}
