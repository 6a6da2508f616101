/*
 * Resolves the CCMS configuration for the SDK and hands the result to the app info provider before
 * returning it.
 */
package app.luban.hook

import ccms.config.CcmsConfig2
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.base.logger.LLog

object LuBanCcmsConfigHelper {

    fun buildConfig(config: LuBanSDK.Config): CcmsConfig2 {
        val conf = loadCcmsConfig(config)
        config.appInfoProvider.onCmsConfiguration(conf)
        return conf
    }

    private fun loadCcmsConfig(config: LuBanSDK.Config): CcmsConfig2 {
        // Priority: the data class provider, then the crash hook built from ccmsProvider, then a
        // default CcmsConfig2; only the second path is logged.
        var config2 = config.ccmsDataClassProvider.invoke() as CcmsConfig2?
        if (config2 == null && config.ccmsProvider != null) {
            config2 = CrashHookHolder.crashHook.fromProvider(config.ccmsProvider)

            LLog.j("LuBanSDK_LuBanCcmsConfig", config2, "Finish Get New CCMS Config")
            return config2
        }
        if (config2 == null) {
            config2 = CcmsConfig2()
        }

        return config2
    }
}
