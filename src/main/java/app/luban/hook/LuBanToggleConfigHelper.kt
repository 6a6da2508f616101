package app.luban.hook

import com.dalveren.luban.LuBanSDK
import com.google.gson.Gson
import luban.toggle.ToggleConfig

/**
 * The SDK's toggle config: the host's data class when it gives one, else the flags of the host's
 * CCMS toggle module (name -> "true"/"false"), else all defaults.
 */
object LuBanToggleConfigHelper {
    private const val DEFAULT_TOGGLE_MODULE = "luban_apms_toggle"

    /** The config the toggles were last built for. */
    @Volatile
    var appliedConfig: LuBanSDK.Config? = null
        private set

    fun getDefaultToggleModuleName(): String = DEFAULT_TOGGLE_MODULE

    fun applyConfig(config: LuBanSDK.Config) {
        appliedConfig = config
    }

    fun buildToggleConfig(config: LuBanSDK.Config): ToggleConfig {
        config.toggleDataClassProvider.invoke()?.let { return it }
        val provider = config.ccmsProvider
        val flags = provider.getModuleConfigs(provider.getToggleModuleName() ?: DEFAULT_TOGGLE_MODULE)
        if (flags.isEmpty()) return ToggleConfig()
        return try {
            val gson = Gson()
            gson.fromJson(gson.toJsonTree(flags), ToggleConfig::class.java) ?: ToggleConfig()
        } catch (e: Exception) {
            ToggleConfig()
        }
    }
}
