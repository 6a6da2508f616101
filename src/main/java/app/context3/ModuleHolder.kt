/*
 * Each ModuleHolder instance constructs its own NetworkObserver and NetQualityMonitor when it is
 * created.
 */
package app.context3

import app.network12.NetworkObserver
import net.obmebex.NetQualityMonitor

class ModuleHolder {
    val settingsStore: NetworkObserver = NetworkObserver()
    val cacheStore: NetQualityMonitor = NetQualityMonitor()
}
