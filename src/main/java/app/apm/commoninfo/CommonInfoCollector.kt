/*
 * Reads device, app, network, location and time-zone details on demand for the monitoring
 * payloads. One process-wide instance is handed out by getInstance. Most getters query the system
 * or a helper on every call, so each result reflects the moment it is asked. Hardware, memory and
 * storage readings come from objects made by a new ComponentFactory per call. Failed package,
 * telephony and location lookups are logged and give empty or null results.
 */
package app.apm.commoninfo

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.telephony.TelephonyManager
import app.diagnostics.PermissionChecker
import app.log.AppLog
import security.RootDetector
import module.factory.ComponentFactory
import info.HardwareInfo
import info.MemoryInfo
import storage.StorageInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class CommonInfoCollector(private val context: Context) {

    companion object {
        private const val TAG = "CommonInfoMonitor"
        private const val EMPTY_STRING = ""
        private const val PACKAGE_NO_FLAGS = 0
        private const val ZONED_OFFSET_PATTERN = "ZZZZZ"
        private const val ZONE_ID_STR = "GMT"
        private const val FINE_LOCATION = LocationManager.GPS_PROVIDER
        private const val COARSE_LOCATION = LocationManager.NETWORK_PROVIDER
        private const val VERSION_DELIMITER = "@"
        private const val EMPTY = ""
        private const val SPACE = " "
        private const val UNDERSCORE = "_"
        private const val VERSION_POINT_ZERO = ".0"
        private const val VERSION_POINT = "."

        @Volatile
        private var instance: CommonInfoCollector? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second null check inside synchronized stops two racing threads from each building
         * one. Only the first caller's context is kept.
         */
        fun getInstance(context: Context): CommonInfoCollector =
            instance ?: synchronized(this) {
                instance ?: CommonInfoCollector(context).also { instance = it }
            }
    }

    /**
     * Spaces become underscores and brand and model are lowercased, but manufacturer is left as
     * is; for brand "My Brand", model "Model A" and SDK 34 the result starts "Brand/my_brand
     * Model/model_a OSVer/34".
     */
    fun getDeviceDescription(): String {
        return "Brand/${Build.BRAND.replace(SPACE, UNDERSCORE).lowercase(Locale.getDefault())}" +
                " Model/${Build.MODEL.replace(SPACE, UNDERSCORE).lowercase(Locale.getDefault())}" +
                " OSVer/${Build.VERSION.SDK_INT}" +
                " Manufacturer/${Build.MANUFACTURER}"
    }

    fun getSdkVersion() : String = "1.0"

    fun getAppVersion(): String {
        val packageInfo: PackageInfo? = try {
            context.packageManager.getPackageInfo(context.packageName, PACKAGE_NO_FLAGS)
        } catch (e: Exception) {
            AppLog.warn(TAG, "Exception when fetching package info")
            null
        }
        // A failed lookup and a null versionName both yield the empty string.
        return packageInfo?.versionName?.let { parseVersionName(it) } ?: EMPTY

    }

    /**
     * Keeps the text before the first delimiter, then replaces every ".0" with ".", so "3.05@x"
     * becomes "3.05" and then "3.5". An empty name splits into one empty part, so parts[0] always
     * exists.
     */
    private fun parseVersionName(versionName: String): String {
        val parts = versionName.split(VERSION_DELIMITER)
        return parts[0].replace(VERSION_POINT_ZERO, VERSION_POINT)
    }

    fun getPackageName() : String = context.packageName

        fun getBatteryLevel(): Long = getHardwareInfo().batteryLevel()

    fun getBatteryTemperature(): Long = getHardwareInfo().batteryTemperature()

    private fun readOperator(context: Context): String {
        return try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            manager.networkOperator
        } catch (e: Exception) {
            AppLog.error(e)
            // A failed service lookup or cast gives an empty operator instead of an exception.
            EMPTY_STRING
        }
    }

    fun getOperator(): String = readOperator(context)

    fun getCarrierInfo(): String = getStorageInfo().carrierInfo()

    fun getDeviceInfo(): String = getDeviceDescription()

    fun getHardwareInfo(): HardwareInfo = ComponentFactory(context).newProvider()

    @SuppressLint("MissingPermission")
    fun getLastLocation(): Location? {
        var location: Location? = null
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            // GPS is tried first, only with fine permission and the provider on; otherwise the
            // network provider is used under coarse permission, and with neither the result stays
            // null.
            if (PermissionChecker.hasFineLocationPermission(context) &&
                manager.isProviderEnabled(FINE_LOCATION)) {
                location = manager.getLastKnownLocation(FINE_LOCATION)
            } else if (PermissionChecker.hasCoarseLocationPermission(context) &&
                manager.isProviderEnabled(COARSE_LOCATION)) {
                location = manager.getLastKnownLocation(COARSE_LOCATION)
            }
        } catch (throwable: Throwable) {
            // Any throwable, such as a security exception if permission is revoked between the
            // check and the call, is logged and null is returned.
            AppLog.error(throwable)
        }
        return location
    }

    fun getLatitude() : Double? = getLastLocation()?.latitude

    fun getLongitude() : Double? = getLastLocation()?.longitude

    fun getSystemInfo() : MemoryInfo = ComponentFactory(context).newReporter()

    fun getStorageInfo() : StorageInfo = ComponentFactory(context).storage

    fun getConnectionType(): Int = readConnectionType()

    /**
     * Built on the first getConnectionType call and reused for the life of this instance.
     */
    private val connectivity: Connectivity by lazy { Connectivity(context) }

    private fun readConnectionType(): Int = connectivity.connectionType

    fun getOsVersion(): String = Build.VERSION.SDK_INT.toString()

    fun getCountryCode(): String = Locale.getDefault().country

    fun getScreenDensity(): Double = context.resources.displayMetrics.density.toDouble()

    fun getCpuCores(): Int = getSystemInfo().cpuCores()

    fun getAvailableStorage(): Int = getSystemInfo().availableStorage()

    fun getFreeMemory(): Long = getSystemInfo().freeMemory()

    fun getTotalMemory(): Long = getSystemInfo().totalMemory()

    fun getTimeZone(): String = getGmtOffset()

    private fun getGmtOffset(): String {
        val zone: TimeZone = TimeZone.getTimeZone(ZONE_ID_STR)
        val calendar: Calendar = Calendar.getInstance(zone, Locale.getDefault())
        val date: Date = calendar.time
        // The calendar is in GMT, but only its Date instant reaches the formatter, which keeps the
        // device's default time zone, so the formatted offset is the device's own, prefixed with
        // "GMT".
        val formatter = SimpleDateFormat(ZONED_OFFSET_PATTERN, Locale.getDefault())
        val timeZone: String = ZONE_ID_STR + formatter.format(date)
        return timeZone
    }

    fun isDeviceRooted(): Boolean {
        return RootDetector.isRooted(context)
    }
}
