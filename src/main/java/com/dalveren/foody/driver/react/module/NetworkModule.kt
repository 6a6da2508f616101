/*
 * Three synchronous bridge methods each return one network value and log it first. The Wi-Fi IP
 * comes from NetworkUtils, the net type from NonBizApiNetworkStatusUtils, and the status from an
 * INetworkStatusService looked up through ServiceLoader.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.apm.netquality.utils.NetworkUtils
import com.dalveren.foody.driver.tracker.nonbizapitracker.utils.NonBizApiNetworkStatusUtils
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.AppContextHolder
import app.servicelocator.ServiceLoader
import app.log.LoggerFacade

@XReactModule("Network")
class NetworkModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {
    companion object {
        const val TAG = "NetworkModule"
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getIpAddress(): String? {
        val ipAddr =
            NetworkUtils.getWifiIp(AppContextHolder.getAppContext())
        LoggerFacade.d(TAG) { "getIpAddress() >>> $ipAddr" }
        return ipAddr
    }

    /**
     * Comes from NonBizApiNetworkStatusUtils, a different source than getStatus, so the two values
     * need not match.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getNetType(): Int {
        val netType = NonBizApiNetworkStatusUtils.getNetworkStatus()
        LoggerFacade.d(TAG) { "getNetType() >>> $netType" }
        return netType
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getStatus(): Int {
        // The lookup happens on every call, so nothing is cached between calls.
        val networkStatusService = ServiceLoader.getService(INetworkStatusService::class.java)
        // Returns 0 when the service is not found or when networkStatus or its get() yields null.
        // For example, a missing service gives 0.
        val networkStatus = networkStatusService?.networkStatus?.get() ?: 0
        LoggerFacade.i(TAG) { "getStatus() >>> networkStatus[$networkStatus]" }
        return networkStatus
    }
}
