package app.location3

import android.location.Location
import app.obtemex.LocationConfigs
import app.obtemex.MapNavigator
import app.obtemex.MarkTimeLog
import app.log.LoggerFacade
import ntp.Clock2
import java.util.concurrent.ConcurrentHashMap

class LocationCache {
    /** provider 维度最新定位缓存 */// Provider-level cache for the latest location
    private val locationCacheMap = ConcurrentHashMap<String, Location>()

    /**
     * 保存定位信息
     * @param location The location to cache
     * @param tag 日志tag
     */
    fun saveLocation(location: Location, tag: String): Boolean {
        // Overwrites the caller's Location in place, so getLatestLocation orders entries by save
        // time from Clock2 and not by fix time.
        location.time = Clock2.instance.now()
        LoggerFacade.debug("LocationExtentions", MarkTimeLog(location))
        // 交由 MapNavigator 将定位信息写入缓存
        return with(MapNavigator) { locationCacheMap.insertLatestByProvider(location, tag) }
    }

    /**
     * Get the latest cached location
     *
     * @param now 当前时间（未使用）
     * @return The latest location or null if no cache
     */
    fun getLatestLocation(now: Long? = null): Location? {
        if (locationCacheMap.isEmpty()) return null
        // The ascending sort puts the newest entry last. The now argument is ignored.
        return locationCacheMap.values.sortedWith(LocationTimeComparator).lastOrNull()
    }


    /**
     * 按 elapsedRealtimeNanos 取最新的定位信息，并处理过期信息
     */
    fun getLatestByElapsedTime(): Location? {
        var bestPre :Location? = null
        locationCacheMap.values.forEach { current ->
            if (bestPre == null){
                bestPre = current
            }else{
                // Uses the monotonic elapsed clock, so wall-clock changes do not affect the
                // choice. The strict comparison keeps the first entry seen on ties.
                if (bestPre!!.elapsedRealtimeNanos < current.elapsedRealtimeNanos){
                    bestPre = current
                }
            }
        }
        return bestPre?.let { with(MapNavigator) { it.resetStaleSpeed(LocationConfigs.INSTANCE.defaultTimeoutNanos) } }
    }

    /**
     * 按照时间升序排列定位信息，排序值越大时间越靠后
     */
    private object LocationTimeComparator : Comparator<Location> {
        override fun compare(o1: Location, o2: Location): Int  = compareValues(o1.time, o2.time)
    }
}
