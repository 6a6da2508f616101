/*
 * Reads device location state and turns an Android Location into a LocationInfo record carrying
 * delivery orders, driver status and foreground state. The LocationManager is looked up lazily
 * once and may be null. When it is null, or below API 28, the two location-on checks fall back to
 * the location_mode secure setting, while the GPS check returns false. toLocationInfo is the main
 * path, calling buildTimeRecord, getProviderType, getOrderInfos and getLocationStatus.
 */
package app.threading

import android.content.Context.LOCATION_SERVICE
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.annotation.WorkerThread
import app.driver.api.DeliveriesHelper
import app.log.LoggerFacade
import app.error5.ErrorReporter
import app.AppContextHolder
import app.ForegroundTracker
import checkin.DriverRepository
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.location.business.model.OrderInfo
import com.dalveren.foody.driver.login.business.CoreServerParamsHelper
import driver.dto.ConsentUtils
import driver.dto.DriverStatus
import gps.info.FdRtExtraInfo
import java.math.BigDecimal
import kv.cache.Result2
import ntp.Clock2
import number.format.TimeFormatter

object LocationUtils {

    /**
     * Evaluated once, when the object is first initialized, from the device brand, SDK level and
     * app version code.
     */
    @Suppress("deprecation")
    val userAgent = "ID_DeliveryApp/${Build.BRAND}/${Build.VERSION.SDK_INT}/${CoreServerParamsHelper.getAppVersionCode()}/1352"

    val driverDeviceInfo = "Driver/Device: ${Build.BRAND} ${Build.MODEL}/OS:${Build.VERSION.RELEASE}/AppVersion:7.39.0/AppVersionBuild:170"

    /**
     * The default lazy mode is synchronized, so the system service is fetched once; a failed cast
     * leaves it null for every later read.
     */
    private val locationManagerLazy = lazy {
        val appContext = AppContextHolder.getAppContext()
        appContext.getSystemService(LOCATION_SERVICE) as? LocationManager
    }
    val locationManager: LocationManager? by locationManagerLazy

    /**
     * Formats the fix time as yyyy-MM-dd HH:mm:ss, with an empty string when the formatter returns
     * null; the flag passes through unchanged and the number is always 0.0.
     */
    fun buildTimeRecord(locationServiceClosed: Boolean, gpsLocationTimeStamp: Long) : FdRtExtraInfo {
        // The caller hands in whether the location service is enabled; the accuracy is not known here.
        return FdRtExtraInfo(
            locationServiceClosed,
            0.0,
            TimeFormatter.formatTimestamp(gpsLocationTimeStamp, "yyyy-MM-dd HH:mm:ss") ?: ""
        )
    }

    /** The fix is older than maxAgeMillis (by its own time against the device clock). */
    fun isLocationStale(location: Location, maxAgeMillis: Long): Boolean =
        System.currentTimeMillis() - location.time > maxAgeMillis

    /**
     * Counts any mode but off as enabled: API 28+ with a manager asks LocationManager, otherwise
     * an unset location_mode defaults to off. For example, API 26 in battery-saving mode gives
     * true.
     */
    @WorkerThread
    fun isLocationEnabled(): Boolean {
        val manager = locationManager
        return when {
            Build.VERSION.SDK_INT >= 28 && manager != null -> manager.isLocationEnabled

            else -> {
                try {
                    val appContext = AppContextHolder.getAppContext()
                    val obj = Settings.Secure.getInt(appContext.contentResolver, "location_mode", 0) !=
                            Settings.Secure.LOCATION_MODE_OFF
                    obj
                } catch (e: Settings.SettingNotFoundException) {
                    LoggerFacade.error("GPSUtils") { "get location mode error. msg = ${e.message}" }
                    false
                }
            }
        }
    }

    /**
     * Checks only the GPS provider; a null manager, any Throwable from isProviderEnabled, or a
     * disabled provider each logs at debug level and yields false.
     */
    @WorkerThread
    fun isGpsProviderEnabled(): Boolean {
        val manager = locationManager
        if (manager == null) {
            LoggerFacade.debug("GPSUtils") { "LocationManager not enabled" }
            return false
        }

        val providerEnabled = try {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Throwable) {
            LoggerFacade.debug("GPSUtils") { "call isProviderEnabled got error: ${e.message}" }
            return false
        }
        if (!providerEnabled) {
            LoggerFacade.debug("GPSUtils") { "GPS not enabled" }
            return false
        }

        return true
    }

    /**
     * Same API 28+ path as isLocationEnabled, but the settings fallback accepts only high-accuracy
     * mode, so API 26 in battery-saving mode gives false here; toLocationInfo passes this result
     * to buildTimeRecord.
     */
    fun isLocationServiceEnabled(): Boolean {
        val manager = locationManager
        return when {
            Build.VERSION.SDK_INT >= 28 && manager != null -> return manager.isLocationEnabled

            else -> {
                try {
                    AppContextHolder.getAppContext()
                        .let { Settings.Secure.getInt(it.contentResolver, "location_mode", 0) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY }
                } catch (e: Settings.SettingNotFoundException) {
                    LoggerFacade.error("GPSUtils") { "get location mode error. msg = ${e.message}" }
                    return false
                }
            }
        }
    }

    /**
     * Counts characters after the first dot of Double.toString: 1.25 gives 2, 3.0 gives 1 because
     * the trailing zero is printed, 1.0E-8 gives 4 because exponent text counts, and NaN gives 0.
     */
    fun countDecimalPlaces(n: Double): Int {
        val text = n.toString()
        val index = text.indexOf(".")
        var count = 0
        if (index >= 0) {
            count = text.length - (index + 1)
        }
        return count
    }

    fun roundCoordinate(v: Double): Double {
        // BigDecimal(v) holds the exact binary value, which is rounded half-up to seven places and
        // converted back to the nearest double; for example 1.23456789 becomes 1.2345679.
        val newData = BigDecimal(v).setScale(7, BigDecimal.ROUND_HALF_UP).toDouble() // 7位
        val decimalPlaces = countDecimalPlaces(newData)
        // Only logs and reports when the printed result shows more than seven places; the value is
        // returned either way.
        if (decimalPlaces > 7) {
            LoggerFacade.warn("GPSUtils") { "double set scale failed. rawData=$v, newData=$newData, device=${Build.BRAND}/${Build.MODEL}/${Build.VERSION.SDK_INT}." }
            ErrorReporter.report(Exception("Round double value failed. "), "rawData=$v, newData=$newData, device=${Build.BRAND}/${Build.MODEL}/${Build.VERSION.SDK_INT}.")
        }
        return newData
    }

    /**
     * Copies the id and both addresses of each DeliveriesHelper order into a new list in the same
     * order; with no orders it returns an empty list.
     */
    fun getOrderInfos(): List<OrderInfo> {
        var orderInfos = mutableListOf<OrderInfo>()
        DeliveriesHelper.getOrders().forEach{
            orderInfos.add(OrderInfo(
                orderId = it.orderId,
                storeAddress = it.storeAddress,
                deliveryAddress = it.deliveryAddress)
            )
        }
        return orderInfos
    }

    /**
     * Uses the status flow's value when it is a Result2.Success with non-null data, otherwise
     * DriverRepository.getCurrentStatus; it returns 2 when ConsentUtils.isStatusEnabled accepts
     * that status and 1 otherwise.
     */
    fun getLocationStatus() : Int{
        val statusValue = DriverRepository.getStatusFlow().getValue()
        val status = (statusValue as? Result2.Success)?.data as DriverStatus?
            ?: DriverRepository.getCurrentStatus()
        val isStatusEnabled = ConsentUtils.isStatusEnabled(status)
        return if (isStatusEnabled) {
            return 2
        } else 1
    }

    /**
     * Names map to codes: network 1, gps 2, passive 3, fused 4. Any other name gets 5, including a
     * null provider, which toLocationInfo turns into an empty string.
     */
    fun getProviderType(providerInString: String) : Int {
        return when (providerInString) {
            LocationManager.PASSIVE_PROVIDER -> 3
            LocationManager.GPS_PROVIDER -> 2
            LocationManager.FUSED_PROVIDER -> 4
            LocationManager.NETWORK_PROVIDER -> 1
            else -> 5
        }
    }

    /**
     * 2 while ForegroundTracker reports the app in the foreground, 3 otherwise.
     */
    fun getPlatformType() : Int {
        return if (ForegroundTracker.isForeground()) {2} else {3}
    }

    /**
     * Fix fields are copied directly, but service state, orders, driver status and
     * accuracyPolyline are read when this runs, not when the fix was taken; accuracyPolyline gets
     * Clock2's current time.
     */
    fun Location.toLocationInfo() : LocationInfo {
        return LocationInfo(
            timeRecord = buildTimeRecord(
                locationServiceClosed = isLocationServiceEnabled(),
                gpsLocationTimeStamp = this.time,
            ),
            longitude = this.longitude,
            latitude = this.latitude,
            altitude = this.altitude,
            speed = this.speed,
            direction = this.bearing,
            accuracy = this.accuracy,
            accuracyPolyline = Clock2.currentTimeMillis(),
            providerType = getProviderType(this.provider ?: ""),
            orderCount = DeliveriesHelper.getOrderCount(),
            orderInfos = getOrderInfos(),
            locationStatus = getLocationStatus(),
            isThirdPartyProvider = this.isFromMockProvider
        )
    }
}
