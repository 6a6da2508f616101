/*
 * Declares the contract for string caches keyed by module and data key.
 */
package app.dnscache

interface DataStore {
    fun readCache(module: String, dataKey: String): String?

    fun writeCache(module: String, dataKey: String, value: String?)
}
