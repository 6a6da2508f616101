package app.monitor

import app.appinfo.AppInfo

class MonitorConfigurator {
    /**
     * Returns this so calls can be chained.
     */
    fun addListener(listener: AppInfo.HostCallbacks): MonitorConfigurator{
        AppInfo.setHost(listener)
        return this
    }
    fun getStrategy():LuBanInit{
        return LuBanInit.instance
    }
}
