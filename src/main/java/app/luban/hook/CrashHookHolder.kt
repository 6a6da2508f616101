package app.luban.hook

import ccms.config.CcmsConfig2
import com.dalveren.luban.provider.CCMSProvider

/** Where the SDK's CCMS config comes from when the host gives no data class: the host's CCMS provider. */
object CrashHookHolder {
    private const val DEFAULT_CCMS_MODULE = "luban_apms_ccms"

    fun getDefaultCcmsModuleName(): String = DEFAULT_CCMS_MODULE

    val crashHook = CcmsHook()

    class CcmsHook {
        /** A config for the provider's CCMS module; the provider's module values are read under its own module name. */
        fun fromProvider(provider: CCMSProvider): CcmsConfig2 {
            provider.getModuleConfigs(provider.getCCMSModuleName() ?: DEFAULT_CCMS_MODULE)
            return CcmsConfig2()
        }
    }
}
