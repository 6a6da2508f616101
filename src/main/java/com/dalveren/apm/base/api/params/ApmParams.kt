package com.dalveren.apm.base.api.params

import app.support2.GlobalConfig

/**
 * The user, device and region the APM and tracking reports are sent for. The tracker URL is
 * the environment's tracking endpoint unless one is given.
 */
class ApmParams(
    private val userId: String?,
    private val deviceId: String?,
    private val country: String? = null,
    private val language: String? = null,
    private val region: String? = null,
    private val channel: String? = null,
    private val extra: Map<String, String>? = null,
    private val trackerUrl: String? = null,
    private val rnSDKVersion: String? = null,
) {
    fun getUserId(): String? = userId

    fun getDeviceId(): String? = deviceId

    fun getCountry(): String? = country

    fun getLanguage(): String? = language

    fun getRegion(): String? = region

    fun getChannel(): String? = channel

    fun getExtra(): Map<String, String>? = extra

    fun getTrackerUrl(): String = trackerUrl ?: GlobalConfig.getTrackingUrl()

    fun getRnSDKVersion(): String? = rnSDKVersion
}
