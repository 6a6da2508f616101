/*
 * Stands in for real positioning with one user-set location: every read method returns the same
 * in-memory mockLocation, whatever cache or timeout arguments it gets. setMockLocation replaces
 * that location and writes its latitude and longitude to preferences, which the init block reads
 * back when the object first loads. The enabled switch lives only in memory, so it is false after
 * each process start until setMockEnabled(true).
 */
package app.location3

import android.content.SharedPreferences
import android.location.Location
import app.common.lazyFactory
import app.obtemex.CacheConfig
import app.log.LoggerFacade
import kv.cache.PreferencesCache
import kotlin.jvm.Volatile

internal object MockLocationRepo:LocationSource2{
    @Volatile
    private var mockEnabled:Boolean = false

    private val mockPrefs: SharedPreferences by lazyFactory {
        PreferencesCache.instance.getPreferences("LocationRepoMockImpl")
    }
    private var mockLocation: Location? = null

    private const val SP_MOCK_GPS_LAT = "SP_MOCK_GPS_LAT"
    private const val SP_MOCK_GPS_LON = "SP_MOCK_GPS_LON"
    private const val TAG = "LocationRepoMockImpl"

    // Runs after the preferences delegate is set up
    init {
        // mockLocation is declared above this block, so its null initializer runs first and does
        // not overwrite what init() restores.
        init()
    }

    override fun hasPermission(tag: String): Boolean = true

    /**
     * 从磁盘中恢复存储的经纬度信息
     */
    private fun init() {
        val mockLatitude = readStoredFloat(SP_MOCK_GPS_LAT)?.toDouble()
        val mockLongitude = readStoredFloat(SP_MOCK_GPS_LON)?.toDouble()

        // A location is rebuilt only when both coordinates were stored; one alone restores
        // nothing.
        if (mockLatitude!=null && mockLongitude!=null){
            mockLocation = Location("mock").apply {
                latitude = mockLatitude
                longitude = mockLongitude
            }

            LoggerFacade.debug(TAG){
                "init() >>> restore lat:${mockLatitude} lon:${mockLongitude}"
            }
        }
    }

    private fun readStoredFloat(key: String):Float?{
        val mockLatitude =
            mockPrefs.getFloat(key, Float.MIN_VALUE)
        // Float.MIN_VALUE is the smallest positive float and marks a missing key, so a stored
        // value equal to it also reads as null.
        val result:Float? = if (mockLatitude == Float.MIN_VALUE){
            null
        }else{
            mockLatitude
        }
        return result
    }

    /**
     * 外部调用：更新mock的经纬度信息
     */
    fun setMockLocation(lat: Float, lon:Float) {
        mockLocation = Location("mock").apply {
            latitude = lat.toDouble()
            longitude = lon.toDouble()
        }

        // The in-memory location changes at once, while apply() writes the preferences in the
        // background.
        mockPrefs.edit().apply {
            putFloat(SP_MOCK_GPS_LAT, lat)
            putFloat(SP_MOCK_GPS_LON, lon)
            apply()
        }

        LoggerFacade.debug(TAG){
            "updateMockData() >>> \nlat:$lat\nlon:$lon"
        }
    }
    fun isMockEnabled():Boolean{
        return mockEnabled
    }

    fun getMockLatitude(): Float? = mockLocation?.latitude?.toFloat()
    fun getMockLongitude(): Float? = mockLocation?.longitude?.toFloat()

    fun setMockEnabled(enabled: Boolean){
         mockEnabled = enabled
    }
    /**
     * Each call returns the same Location instance, so a caller that changes it changes what all
     * later calls see.
     */
    override suspend fun getCurrentLocation(cache: CacheConfig): Location? = mockLocation
    override fun latestBestLocation(now: Long?): Location?  = mockLocation

    override suspend fun getLocationWithTimeout(waitForFresh: Boolean, timeoutMs: Long?) = mockLocation

    override fun getLastLocation(): Location? = mockLocation

    override fun setLogTag(tag: String) {
    }

    /** The mock location needs no providers: observing always succeeds. */
    override fun startObserveLocation(tag: String): Boolean = true

    override fun stopObserveLocation(tag: String) {
    }
}
