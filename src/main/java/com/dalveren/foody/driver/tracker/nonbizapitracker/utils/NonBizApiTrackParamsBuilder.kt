/*
 * Builds the flat parameter map for one tracking event from the page, user, device, OS, network,
 * country, user agent and React bundle version. The network code comes from a supplied NetInfo
 * through toNetworkCode, or else from a live lookup in NonBizApiNetworkStatusUtils. Both paths use
 * the same NetworkStatus codes. Every call reads current state again, so the page name and
 * timestamp belong to the moment of the call.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.utils

import android.app.Application
import android.os.Build
import app.device5.DeviceIdUtils
import app.init4.HybridInitTask
import app.login.LoginRepository
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.AppContextHolder
import app.ForegroundTracker
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.api.net.NetInfo
import com.dalveren.apm.netquality.status.NetType

internal object NonBizApiTrackParamsBuilder {

    /**
     * Each call returns a new HashMap, so the caller may add or overwrite keys. toNetworkCode
     * always returns a value, so the live lookup runs only when netInfo is null. A non-null
     * NetInfo with an unmatched netType gives 0, not the live status.
     */
    fun buildEventParams(netInfo: NetInfo?): MutableMap<String, Any> {
        val networkStatus = netInfo?.toNetworkCode() ?: NonBizApiNetworkStatusUtils.getNetworkStatus()
        return hashMapOf<String, Any>(
            "event_type" to 10001,
            "page_name" to getTopActivityName(),
            "uid" to getUserId(),
            "device_id" to DeviceIdUtils.getDeviceIdWithCache(AppContextHolder.getAppContext() as Application).orEmpty(),
            "device_model" to Build.MODEL,
            "os" to 0,                                    // 0 for android
            "os_version" to Build.VERSION.SDK_INT.toString(),
            "client_version" to "7.39.0",
            "client_ip" to NonBizApiNetworkStatusUtils.getWifiIp(),
            "network" to networkStatus,
            "country" to GlobalConfig.instance.country,
            "ua" to HybridInitTask.buildUserAgent(),
            "timestamp" to System.currentTimeMillis(),
            "application" to 1,                             // 1 for driver
            "rn_version" to (ServiceLoader.getService(IReactService::class.java)?.getMainBundleVersion()?.toString()
                ?: "-1")
        )
    }

    /**
     * Matches against NetType's info strings so this gives the same codes as
     * NonBizApiNetworkStatusUtils.getNetworkStatus; unmatched types give 0.
     */
    private fun NetInfo.toNetworkCode(): Int =
        with(netType) {
            // For example, a netType equal to NetType.M_4G.info gives 5, the same code
            // getNetworkStatus returns for NetType.M_4G.
            when {
                this == NetType.WIFI.info -> NonBizApiNetworkStatusUtils.NetworkStatus.WIFI.value
                this == NetType.M_2G.info -> NonBizApiNetworkStatusUtils.NetworkStatus.MOBILE_2G.value
                this == NetType.M_3G.info -> NonBizApiNetworkStatusUtils.NetworkStatus.MOBILE_3G.value
                this == NetType.M_4G.info -> NonBizApiNetworkStatusUtils.NetworkStatus.MOBILE_4G.value
                this == NetType.M_5G.info -> NonBizApiNetworkStatusUtils.NetworkStatus.MOBILE_5G.value
                else -> NonBizApiNetworkStatusUtils.NetworkStatus.UNKNOWN.value
            }
        }

    /**
     * Returns the simple class name of the current activity, or an empty string when
     * ForegroundTracker has none.
     */
    private fun getTopActivityName(): String {
        return ForegroundTracker.getCurrentActivity()?.let {
            it::class.java.simpleName
        } ?: ""

    }

    /**
     * Any userId that is not positive is reported as 0, so -1 becomes 0L.
     */
    private fun getUserId(): Long {
        return LoginRepository.instance.getAccount().userId.takeIf {
            it > 0
        } ?: 0L
    }
}
