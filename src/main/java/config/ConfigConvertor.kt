package config

/**
 * Turns a config's JSON text into its class.
 */
interface ConfigConvertor {
    fun <T> fromJson(dataStr: String?, classOfT: Class<T>): T?
}
