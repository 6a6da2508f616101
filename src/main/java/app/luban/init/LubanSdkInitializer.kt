/*
 * Sets up the LuBanSDK in two steps that mirror the Application lifecycle. attachBaseContext
 * builds the SDK config from debug state, app info and remotely held settings and hands it to the
 * SDK. onAppCreate then only forwards the create callback.
 */
package app.luban.init

import android.app.Application
import android.content.Context
import app.AppContextHolder
import app.config4.ConfigHolder
import com.dalveren.foody.driver.luban.LubanApmsInfoProvider
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.provider.ReportTypeProvider

object LubanSdkInitializer {
    fun attachBaseContext(context: Context?, application: Application) {
        // With a null context the method returns early, so no config is built and the SDK is never
        // handed one.
        if (context == null) return

        // The two ccms lambdas read the current config whenever the SDK calls them, and they fall
        // back to built-in defaults when the remote value is null.
        val config = LuBanSDK.Config.Builder()
            .debug(AppContextHolder.accessor.isDebug)
            .appId(34)
            .connectionLive { true }
            .ccms(
                { ConfigHolder.configManager.config.lubanApmsCcms ?: LubanApmsCcmsDefaults.defaultConfig() },
                { ConfigHolder.configManager.config.lubanApmsToggle ?: LubanApmsToggleDefaults.defaultToggleConfig() }
            )
            .appInfo(LubanApmsInfoProvider(application))
            .reportType(object : ReportTypeProvider {
                override fun imageMonitor(): ReportTypeProvider.DataSourceType {
                    return ReportTypeProvider.DataSourceType.OUT
                }
            })
            .useSslPin(true)
            .build(context)

        // The config built above is passed together with the application and the context it was
        // built from.
        LuBanSDK.onApplicationAttachBaseContext(application, context, config)
    }

    fun onAppCreate(application: Application) {
        LuBanSDK.onApplicationCreate(application)
    }
}
