package app.luban.init

import ccms.config.CcmsConfig2

/**
 * The CCMS config used until the remote "luban_apms_ccms" config arrives.
 */
object LubanApmsCcmsDefaults {
    val instance: LubanApmsCcmsDefaults get() = this

    fun defaultConfig(): CcmsConfig2 = CcmsConfig2()
}
