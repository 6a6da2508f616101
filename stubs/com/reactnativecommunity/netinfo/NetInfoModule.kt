// Stand-in for @react-native-community/netinfo's native module (an npm-only library, not on Maven
// Central): JS "RNCNetInfo", answering getCurrentState from the platform's ConnectivityManager.
package com.reactnativecommunity.netinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class NetInfoModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "RNCNetInfo"

    /** {type: "wifi" | "cellular" | "ethernet" | "none" | "unknown", isConnected, isInternetReachable}. */
    @ReactMethod
    fun getCurrentState(requestedInterface: String?, promise: Promise) {
        val manager = reactApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = manager.activeNetwork?.let { manager.getNetworkCapabilities(it) }
        val type = when {
            caps == null -> "none"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "unknown"
        }
        val state = Arguments.createMap()
        state.putString("type", type)
        state.putBoolean("isConnected", caps != null)
        state.putBoolean("isInternetReachable", caps?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true)
        promise.resolve(state)
    }
}
