package app.config

import android.content.Context
import app.AppContextHolder

/**
 * A named set of configs (id, a display name taken from the id prefix, and config values by key),
 * handed to the modules that read their settings from it. Copies are made through toBuilder, so a
 * bundle never changes once built.
 */
class ConfigBundle(
    val id: String,
    private val idPrefix: String,
    private val configs: HashMap<String, Any?>
) {
    val name: String get() = idPrefix

    val context: Context get() = AppContextHolder.getContext()

    fun getValue(key: String): Any? = configs[key]

    fun toBuilder(): Builder = Builder(id, idPrefix, HashMap(configs))

    class Builder(
        private val id: String,
        private val idPrefix: String,
        private val configs: HashMap<String, Any?>
    ) {
        fun withConfig(wrapper: ConfigWrapper<*>): Builder {
            configs[wrapper.key] = wrapper.config
            return this
        }

        fun build(): ConfigBundle = ConfigBundle(id, idPrefix, configs)
    }
}
