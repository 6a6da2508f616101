/*
 * addListener overwrites the shared AppInfo.host and returns this for chaining; getStrategy
 * returns LuBanInit.
 */
package app.monitor

import app.appinfo.AppInfo

internal class MonitorConfigurator {
    fun addListener(listener: AppInfo.HostCallbacks): MonitorConfigurator{
        AppInfo.host = listener
        return this
    }
    fun getStrategy():LuBanInit{
        return LuBanInit
    }
}
