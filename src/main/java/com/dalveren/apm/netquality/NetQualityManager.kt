package com.dalveren.apm.netquality

import com.dalveren.apm.netquality.status.NetStatus

/** Entry to the network-quality monitor: its connection status. */
object NetQualityManager {
    @JvmStatic
    fun getStatus(): NetStatus = NetStatus
}
