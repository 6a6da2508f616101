/*
 * Supplies the debug message logged when a connection exists but is weak.
 */
package com.dalveren.android.network.impl

internal object CalWeakLog : () -> String {
    override fun invoke(): String = "calNetworkStatus: NetworkStatus=NETWORK_STATUS_WEAK"

}
