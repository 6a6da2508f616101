/*
 * Supplies the debug message logged when no network connection is found.
 */
package com.dalveren.android.network.impl

internal object CalNoneLog : () -> String {
    override fun invoke(): String = "calNetworkStatus: NetworkStatus=NETWORK_STATUS_NONE"
}
