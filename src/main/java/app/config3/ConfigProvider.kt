package app.config3

import configsource.ConfigSource

/**
 * Implementers supply the config that callers read.
 */
interface ConfigProvider {
    fun getConfig(): ConfigSource
}
