/*
 * Mutable value holder for one session's identity, app, device, network, screen, memory, storage
 * and location fields; names and types match StateEvent.SessionStartedEvent's parameters, in
 * order.
 */
package app.diagnostics

/**
 * Units are in the names: storage in MB, memory in KB, screen size in pixels; equals, hashCode,
 * copy and toString span every property.
 */
data class SessionPayload @JvmOverloads constructor(
    var sessionId: String,
    var deSessionId: String,
    var deviceId: String,
    var userId: String,
    var rnBundleCount: Int,
    var rnBundleVersion: String,
    var bundleId: String,
    var appVersion: String,
    var apmSdkVersion: String,
    var osVersion: String,
    var deviceType: String,
    var networkStatus: Int,
    var carrierProviderName: String,
    var carrierProviderCode: String,
    var totalStorageMB: Long,
    var screenWidthPx: Int,
    var screenHeightPx: Int,
    var screenDensity: Double,
    var timeZone: String,
    var region: String,
    var totalMemoryKB: Long,
    var isFirstLaunch: Boolean,
    var isFreshInstallation: Boolean,
    var latitude: Double,
    var longitude: Double,
    var osType: Int,
    var availableMemorySizeKB: Long,
    var availableStorageSizeMB: Long,
    var currentTimeMillis: Long,
    var isEmulator: Boolean,
    var deAppId: Int
)
