/*
 * Supplies the debug message logged when the computed network status is fine.
 */
package com.dalveren.android.network.impl

internal object CalFineLog : () -> String {
    override fun invoke(): String = "calNetworkStatus: NetworkStatus=NETWORK_STATUS_FINE"
}
