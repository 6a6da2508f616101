package app.config3

import config.AppConfig

/**
 * Implementers supply the AppConfig that callers read.
 */
interface ConfigProvider {
    val config: AppConfig
}
