/*
 * Builds one deep-link configuration and registers it with DeepLinkManager. The configuration
 * combines the host from the deeplink_host resource, the fixed path "/main/hybrid", the black list
 * from remote config and the handlers from ModuleRegistry.
 */
package app.init4

import app.AppContextHolder
import app.config4.ConfigHolder
import app.deeplink.base.DeepLinkHandler
import app.deeplink3.ModuleRegistry
import com.dalveren.foody.driver.my.R
import deeplink.DeepLinkConfig
import deeplink.DeepLinkManager
import inittask.BaseInitTask

class DeepLinkInitTask : BaseInitTask("DeepLinkInitTask") {
    /**
     * Read once when the task is constructed, so modules added to the registry afterwards are not
     * passed to the config unless this property is reassigned.
     */
    var handlers: List<DeepLinkHandler> = ModuleRegistry.getModules()

    /**
     * Read fresh from the config manager on each call, so run uses whatever config is loaded at
     * the moment it executes.
     */
    fun getDeepLinkPaths(): List<String> {
        return ConfigHolder.getConfigManager().config.deepLinkBlackList
    }

    override fun run() {
        val configBuilder = DeepLinkConfig.DeepLinkConfigBuilder()
        val host = AppContextHolder.accessor.context.resources.getString(R.string.deeplink_host)
        // The host comes from the deeplink_host resource. The deeplink_black_list from remote config
        // are passed in as the black list.
        val deepLinkConfig = configBuilder.setHost(host)
            .setPath("/main/hybrid")
            .setBlackList(getDeepLinkPaths())
            .setProcessors(handlers)
            .build()
        DeepLinkManager.registerConfig(deepLinkConfig)

    }
}
