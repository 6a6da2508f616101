package app.luban.init

import luban.toggle.ToggleConfig

/**
 * The toggle config used until the remote "luban_apms_toggle" config arrives: every flag null, so
 * ToggleFlags keep their defaults.
 */
object LubanApmsToggleDefaults {
    val instance: LubanApmsToggleDefaults get() = this

    fun defaultConfig(): ToggleConfig = ToggleConfig()

    fun defaultToggleConfig(): ToggleConfig = defaultConfig()
}
