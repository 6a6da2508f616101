/*
 * Starts the config request made at application launch. It registers AppUpdateInterceptor and a
 * new ConfigFetchCallback with the shared config manager, then asks that manager for configs from
 * the global base URL, passing the version name.
 */
package app.init4

import app.AppContextHolder
import app.config4.AppUpdateInterceptor
import app.config4.ConfigHolder
import inittask.InitTask
import app.log.LoggerFacade
import app.login.callbacks.LoginUtils
import app.ProcessUtils2
import app.support2.GlobalConfig

class ConfigInitTask : InitTask(NAME) {

    companion object {
        private const val NAME = "ConfigInitTask"

        /**
         * lazyOf wraps a value that is already built, so the task is created when the companion
         * object is initialised, not on first access.
         */
        val instance by lazyOf(ConfigInitTask())
    }

    override fun run() {
        LoggerFacade.info(NAME) { "init() >>> request while application start, process[${ProcessUtils2.getCurrentProcessName(AppContextHolder.getAppContext())}]" }
        val configManager = ConfigHolder.getConfigManager()
        configManager.register(
            AppUpdateInterceptor,
            null
        )
        configManager.register(ConfigFetchCallback(), null)
        val baseUrl = GlobalConfig.getInstance().foodyBaseUrl
        // Only in debug builds, a base URL containing "staging" is sent with every "staging"
        // replaced by "uat", so a host segment ".staging." becomes ".uat."; other URLs are sent
        // unchanged.
        configManager.requestConfigs(
            if (AppContextHolder.isDebug() && baseUrl.contains("staging")) baseUrl.replace(
                "staging",
                "uat"
            ) else baseUrl,
            2,
            LoginUtils.instance.versionName
        )

    }
}
