package app.config

/**
 * One named config value that a ConfigBundle carries under its key.
 */
class ConfigWrapper<T>(val key: String, val config: T)
