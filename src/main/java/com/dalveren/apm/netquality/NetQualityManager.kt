package com.dalveren.apm.netquality

import com.dalveren.apm.netquality.status.NetStatus
import com.dalveren.apm.netquality.status.NetType

/** Entry to the network-quality monitor: its connection status. */
object NetQualityManager {
    @JvmStatic
    fun getStatus(): NetStatus = NetStatus

    /** Whether the monitor has started: a listener registered and the connection was read. */
    val hasInit: Boolean get() = NetStatus.current != NetType.INIT

    /** Whether the last connection read has a network to use. */
    fun diagnoseAvailable(): Boolean = NetStatus.current != NetType.NONE
}
