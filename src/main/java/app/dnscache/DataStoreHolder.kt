/*
 * Picks the store to use: the configured one if set, otherwise a single shared file store.
 */
package app.dnscache

import app.dns.DnsManager

object DataStoreHolder {

    private val fileStore = FileDataStore()
    fun getDataStore(): DataStore {
        return DnsManager.config.dataStore ?: fileStore
    }
}
