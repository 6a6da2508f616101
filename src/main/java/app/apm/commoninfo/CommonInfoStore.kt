/*
 * Holds the session identifiers and launch flags for the monitor and combines them with live
 * readings from CommonInfoCollector into a SessionPayload or a protobuf CommonInfo. Each mutable
 * field is an observable delegate. After a change, while reportEnabled is true, a full new
 * snapshot is pushed to InfoStateHolder. Both builders read MonitorHub.appContext, so it must be
 * set before they are called, or before a tracked field changes with reporting on.
 */
package app.apm.commoninfo

import android.content.Context
import beeshop.apm.protocol.DataOuterClass
import app.diagnostics.SessionPayload
import monitor.core.MonitorHub
import app.state.CommonInfoProvider
import app.state.InfoStateHolder
import java.util.UUID
import kotlin.properties.Delegates.observable
import kotlin.reflect.KProperty

object CommonInfoStore : CommonInfoProvider {

    private const val ANDROID_OS_TYPE = 1

    /**
     * Turning this on pushes nothing by itself; only later changes to tracked fields trigger a
     * snapshot.
     */
    var reportEnabled: Boolean = false

    /**
     * Declared val, so it is never reassigned and its callback never fires; the random UUID is
     * made once, when the object is first initialized, and stays for the process.
     */
    val sessionId: String by observable(UUID.randomUUID().toString()) { _, o, n -> onPropertyChanged(::sessionId, o, n) }
    internal var deSessionId: String by observable("")     { _, o, n -> onPropertyChanged(::deSessionId, o, n) }
    internal var deviceId: String by observable("")     { _, o, n -> onPropertyChanged(::deviceId, o, n) }
    internal var userId: String by observable("")     { _, o, n -> onPropertyChanged(::userId, o, n) }
    internal var rnBundleCount: Int by observable(0)      { _, o, n -> onPropertyChanged(::rnBundleCount, o, n) }
    internal var rnBundleVersion: String by observable("")     { _, o, n -> onPropertyChanged(::rnBundleVersion, o, n) }
    internal var deAppId: Int by observable(0)      { _, o, n -> onPropertyChanged(::deAppId, o, n) }
    internal var networkStatus: Int by observable(0)      { _, o, n -> onPropertyChanged(::networkStatus, o, n) }
    internal var isFirstLaunch: Boolean by observable(false)  { _, o, n -> onPropertyChanged(::isFirstLaunch, o, n) }
    internal var isFreshInstallation: Boolean by observable(false){ _, o, n -> onPropertyChanged(::isFreshInstallation, o, n) }

    // Pushes a fresh snapshot whenever a tracked value changes while reporting is enabled.
    private fun <T> onPropertyChanged(property: KProperty<*>, old: T, new: T) {
        // Observable delegates call back after storing the new value, so getCommonInfo already
        // sees it; assigning the same value, such as deviceId "a" over "a", pushes nothing.
        if (reportEnabled && old != new) {
            InfoStateHolder.instance.updateCommonInfo(getCommonInfo())
        }
    }

    /**
     * Every call re-queries the collector, so one snapshot costs many system lookups, including
     * separate location reads for latitude and longitude; with no permitted or enabled provider
     * both coordinates fall back to 0.0.
     */
    override fun getCommonInfo(): SessionPayload {
        val c = CommonInfoCollector.getInstance(MonitorHub.appContext)
        // Stored fields are copied as they stand at this moment, and the collector's Int storage
        // figure is widened to Long for its payload field.
        return SessionPayload(
            sessionId            = sessionId,
            deSessionId          = deSessionId,
            deviceId             = deviceId,
            userId               = userId,
            rnBundleCount        = rnBundleCount,
            rnBundleVersion      = rnBundleVersion,
            bundleId             = c.getPackageName(),
            appVersion           = c.getAppVersion(),
            apmSdkVersion        = c.getSdkVersion(),
            osVersion            = c.getOsVersion(),
            deviceType           = c.getDeviceInfo(),
            carrierProviderName  = c.getCarrierInfo(),
            carrierProviderCode  = c.getOperator(),
            totalMemoryKB        = c.getTotalMemory(),
            availableStorageSizeMB = c.getAvailableStorage().toLong(),
            totalStorageMB       = c.getSystemInfo().totalStorage(),
            screenWidthPx        = MonitorHub.appContext.resources.displayMetrics.widthPixels,
            screenHeightPx       = MonitorHub.appContext.resources.displayMetrics.heightPixels,
            screenDensity        = c.getScreenDensity(),
            timeZone             = c.getTimeZone(),
            region               = c.getCountryCode(),
            availableMemorySizeKB = c.getFreeMemory(),
            isFirstLaunch        = isFirstLaunch,
            isFreshInstallation  = isFreshInstallation,
            latitude             = c.getLatitude() ?: 0.0,
            longitude            = c.getLongitude() ?: 0.0,
            networkStatus        = 1,
            osType               = ANDROID_OS_TYPE,
            currentTimeMillis    = System.currentTimeMillis(),
            isEmulator           = c.getHardwareInfo().isEmulator(),
            deAppId              = deAppId
        )
    }

    fun buildProto(context: Context): DataOuterClass.CommonInfo {
        val c = CommonInfoCollector.getInstance(MonitorHub.appContext)
        // Fills the protobuf from the same stored fields plus readings the payload lacks, such as
        // connection type, core count, battery level and temperature, and root status; the
        // timestamp is taken when the message is built.
        return DataOuterClass.CommonInfo.newBuilder()
            .setSessionId(sessionId)
            .setDeSessionId(deSessionId)
            .setDeviceId(deviceId)
            .setUserId(userId)
            .setRnBundleCount(rnBundleCount)
            .setRnBundleVersion(rnBundleVersion)
            .setDeAppId(deAppId)
            .setAppName(c.getPackageName())
            .setAppVersion(c.getAppVersion())
            .setSdkVersion(c.getSdkVersion())
            .setOsVersion(c.getOsVersion())
            .setDevice(c.getDeviceInfo())
            .setConnectionType(c.getConnectionType())
            .setCarrier(c.getCarrierInfo())
            .setMobileOperator(c.getOperator())
            .setTotalRam(c.getTotalMemory())
            .setFreeDisk(c.getAvailableStorage())
            .setNumOfCores(c.getCpuCores())
            .setScreenDensity(c.getScreenDensity())
            .setTimeZone(c.getTimeZone())
            .setCountryCode(c.getCountryCode())
            .setFreeRam(c.getFreeMemory())
            .setIsFirstLaunch(isFirstLaunch)
            .setIsFreshInstallation(isFreshInstallation)
            .setLatitude(c.getLatitude() ?: 0.0)
            .setLongitude(c.getLongitude() ?: 0.0)
            .setNetworkStatus(1)
            .setBatteryLevel(c.getBatteryLevel())
            .setBatteryTemperature(c.getBatteryTemperature())
            .setTimestamp(System.currentTimeMillis())
            .setIsDeviceRooted(c.isDeviceRooted())
            .build()
    }
}
