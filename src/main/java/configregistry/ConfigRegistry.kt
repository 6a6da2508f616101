package configregistry

import app.config3.ConfigProvider
import configsource.ConfigSource

/** Holds the provider of the app's configuration (FoodDriverApp registers it at start-up). */
object ConfigRegistry {
    @Volatile
    var provider: ConfigProvider? = null
        private set

    fun register(provider: ConfigProvider) {
        this.provider = provider
    }

    /** The registered provider's configuration; null before one is registered. */
    fun config(): ConfigSource? = provider?.getConfig()
}
