/*
 * Lazily acquires a OneShotToken from OneShotProvider once, then uses it to load the
 * DriverApplication ConfigBundle once; both values are cached on first access.
 */
package app.mms

import app.config.ConfigBundle
import app.config.OneShotProvider
import app.config.OneShotToken
import com.dalveren.apm.base.extension.fastLazy

object AppModules {
    private val moduleManagerLazy = fastLazy { OneShotProvider.instance.acquire() }

    /**
     * When the token is null, load is skipped and appModule stays null.
     */
    private val appModuleLazy = fastLazy {
        moduleManager?.load(
            "com.dalveren.foody.driver.global.DriverApplication",
            "app module"
        )
    }

    val appModule: ConfigBundle?
        get() = appModuleLazy.value
    val moduleManager: OneShotToken?
        get() = moduleManagerLazy.value

}
