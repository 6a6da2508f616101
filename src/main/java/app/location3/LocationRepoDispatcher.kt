/*
 * Forwards every LocationSource2 call to one source, picked again on each call: MockLocationRepo
 * only when the app is in debug mode and its mock switch is on, otherwise LocationRepoImpl. The
 * pick is not remembered, so keep the mock switch unchanged between startObserveLocation and
 * stopObserveLocation so that both calls reach the same source.
 */
package app.location3

import android.location.Location
import app.AppContextHolder
import app.obtemex.CacheConfig

object LocationRepoDispatcher: LocationSource2{

    /**
     * 判断当前获取的是mock还是实时信息
     */
    private fun getActiveSource(): LocationSource2 {
        // Outside debug mode the mock switch is never read, so setMockEnabled changes nothing
        // there.
        return if (AppContextHolder.isDebug) {
           if (MockLocationRepo.isMockEnabled()) {
                MockLocationRepo
           } else {
                LocationRepoImpl
           }
        } else {
            LocationRepoImpl
        }
    }

    override fun hasPermission(tag: String): Boolean {
        return getActiveSource().hasPermission(tag)
    }

    override fun setLogTag(tag: String)  = getActiveSource().setLogTag(tag)
    override suspend fun getCurrentLocation(
        cache: CacheConfig
    ): Location? = getActiveSource().getCurrentLocation(cache)

    override fun latestBestLocation(now: Long?): Location? = getActiveSource().latestBestLocation(now)

    override suspend fun getLocationWithTimeout(waitForFresh: Boolean, timeoutMs: Long?) = getActiveSource().getLocationWithTimeout(waitForFresh,timeoutMs)


    override fun startObserveLocation(tag: String): Boolean = getActiveSource().startObserveLocation(tag)

    override fun stopObserveLocation(tag: String) = getActiveSource().stopObserveLocation(tag)

    override fun getLastLocation(): Location? {
        return getActiveSource().getLastLocation()
    }
}
