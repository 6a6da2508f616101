/*
 * Chooses the connection URL by cycling through the servers whose country matches countryCode and
 * storing in preferences when a server was last chosen. currentUrl starts as the default URL. Each
 * selectNextServer call switches it to the next matching server that has a non-empty URL. The
 * stored time decides at construction whether the selection resets.
 */
package app.server

import com.dalveren.protocol.ServerInfo
import kv.cache.PreferencesCache

class ServerSelector(
    defaultConnectionUrl: String,
    val countryCode: String,
    val servers: List<ServerInfo>,
) {
    var currentUrl = defaultConnectionUrl
    private var currentIndex: Int = 0
    fun getLastUsedTimestamp(): Long =
        PreferencesCache.instance.getPreferences("CoreServer")
            .getLong(LAST_USED_TIMESTAMP, 0)

    fun setLastUsedTimestamp(newTime: Long) {
        val sharedPref =
            PreferencesCache.instance.getPreferences("CoreServer")
        with(sharedPref.edit()) {
            putLong(LAST_USED_TIMESTAMP, newTime)
            apply()
        }
    }

    init {
        val timeToNow = System.currentTimeMillis() - getLastUsedTimestamp()
        // 3 * 60 * 60 * 1000 = 10,800,000 ms. A missing stored time reads as 0, which makes the
        // gap larger than this.
        if (timeToNow > 3 * 60 * 60 * 1000) { // if time from last used more than 3 hours
            currentUrl = defaultConnectionUrl
            currentIndex = 0
        }
    }

    @Synchronized
    fun selectNextServer() {
        val servers = servers.filter {
            // A null country never matches, and countryCode is compared without regard to case.
            it.country?.compareTo(countryCode, true) == 0
        }

        if (servers.isNotEmpty()) {
            // This wraps the index back into range. For example, with 3 matches and an index of 3,
            // it becomes 0 and starts over at the first server.
            currentIndex %= servers.size // start over
            val info = servers[currentIndex]
            if (info.getURL().length > 0) {
                setLastUsedTimestamp(System.currentTimeMillis())
                currentUrl = info.getURL()
                currentIndex++
            }
        }
    }

    companion object {
        const val LAST_USED_TIMESTAMP = "last_used_timestamp"
    }
}
