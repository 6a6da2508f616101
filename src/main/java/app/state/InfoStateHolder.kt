/*
 * Process-wide holder that links session and diagnostics sources to observers. Callers assign a
 * CommonInfoProvider and a StateProvider, and the two getters pass through to them.
 * updateCommonInfo takes a session payload, turns it into a session-started event and hands that
 * to the inherited updateState.
 */
package app.state

import app.diagnostics.DiagnosticsState
import app.diagnostics.ObserverRegistry
import app.diagnostics.SessionPayload
import app.diagnostics.StateEvent

class InfoStateHolder : ObserverRegistry() {

  companion object {
    @JvmStatic
    val instance: InfoStateHolder = InfoStateHolder()
  }

  /**
   * Both providers start out null and stay null until a caller assigns them, so the getters return
   * null until then.
   */
  var commonInfoProvider: CommonInfoProvider? = null
  var stateProvider: StateProvider? = null

  fun updateCommonInfo(commonInfo: SessionPayload) {
    // The payload values are passed by position, so their order must match the SessionStartedEvent
    // constructor's parameter order.
    updateState(
        StateEvent.SessionStartedEvent(
            commonInfo.sessionId,
            commonInfo.deSessionId,
            commonInfo.deviceId,
            commonInfo.userId,
            commonInfo.rnBundleCount,
            commonInfo.rnBundleVersion,
            commonInfo.bundleId,
            commonInfo.appVersion,
            commonInfo.apmSdkVersion,
            commonInfo.osVersion,
            commonInfo.deviceType,
            commonInfo.networkStatus,
            commonInfo.carrierProviderName,
            commonInfo.carrierProviderCode,
            commonInfo.totalStorageMB,
            commonInfo.screenWidthPx,
            commonInfo.screenHeightPx,
            commonInfo.screenDensity,
            commonInfo.timeZone,
            commonInfo.region,
            commonInfo.totalMemoryKB,
            commonInfo.isFirstLaunch,
            commonInfo.isFreshInstallation,
            commonInfo.latitude,
            commonInfo.longitude,
            commonInfo.osType,
            commonInfo.availableMemorySizeKB,
            commonInfo.availableStorageSizeMB,
            commonInfo.currentTimeMillis,
            commonInfo.isEmulator,
            commonInfo.deAppId))
  }

  /**
   * Returns null when no provider has been assigned; otherwise it returns whatever that provider
   * gives.
   */
  fun getCommonInfo(): SessionPayload? = commonInfoProvider?.getCommonInfo()

  fun getState(): DiagnosticsState? = stateProvider?.getState()
}
