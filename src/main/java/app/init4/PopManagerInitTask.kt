package app.init4

import app.plugin2.PopInitConfig
import app.servicelocator.ServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import inittask.BaseInitTask
import popup2.PopConfigManager

/**
 * Starts the pop manager: the pop configs (registry, then the remote config) and every pop plugin.
 */
class PopManagerInitTask : BaseInitTask("DorroVikInitTask") {
    override fun run() {
        PopConfigManager.initConfigs()
        ServiceLoader.getService(IDorroVik::class.java)?.init(PopInitConfig)
    }
}
