/*
 * Registry of track sinks keyed by id, backed by a concurrent map so lookups can happen from
 * several threads.
 */
package tracking3

import java.util.concurrent.ConcurrentHashMap

object TrackPool {
    private val pools: ConcurrentHashMap<String, TrackSink> = ConcurrentHashMap()

    /**
     * Returns null when no sink is registered under the id.
     */
    fun getPool(trackId: String = "shopee_track_id"): TrackSink? {
        return pools[trackId]
    }

    fun getPools(): Collection<TrackSink> {
        return pools.values
    }
}
