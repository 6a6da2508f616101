package app.init4

import com.dalveren.foody.driver.global.config.AppConfigManager
import inittask.BaseInitTask

/**
 * Builds the app's built-in default config, which stands until a remote one is restored or
 * fetched.
 */
class DefaultInitTask : BaseInitTask("DefaultInitTask") {
    override fun run() {
        AppConfigManager.loadDefaultConfig()
    }
}
