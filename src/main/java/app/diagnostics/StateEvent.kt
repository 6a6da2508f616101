package app.diagnostics

import com.bugsnag.android.BreadcrumbType

/**
 * [StateEvent] sealed class definition
 */
sealed class StateEvent {
    /**
     * Idle event, carries no state record.
     */
    object IdleEvent : StateEvent()

    /**
     * Stop runtime event
     */
    object StopEvent : StateEvent()

    /**
     * Resume runtime event
     */
    object ResumeEvent : StateEvent()

    /**
     * Pause runtime event
     */
    object PauseEvent : StateEvent()

    /**
     * Flag event
     */
    class FlagEvent : StateEvent() {
        /**
         * Contains additional note associated with flag
         */
        var label: String? = null

        /**
         * Flag state
         */
        @JvmField
        var flagged: Boolean = false
    }

    /**
     * Thread event
     */
    class ThreadEvent : StateEvent() {
        @JvmField
        var threadName: String? = null
    }

    /**
     * Error event
     */
    class ErrorEvent : StateEvent() {
        /**
         * Contains associated [SourceInfo]
         */
        lateinit var cause: app.diagnostics.SourceInfo
    }

    /**
     * Message event
     */
    class MessageEvent : StateEvent() {
        /**
         * Contains additional information string associated with message
         */
        lateinit var message: String
    }

    /**
     * Acknowledge event
     */
    class AckEvent : StateEvent() {
        /**
         * Acknowledge state
         */
        @JvmField
        var acknowledged: Boolean = false
    }

    /**
     * Toggle event
     */
    class ToggleEvent : StateEvent() {
        /**
         * Toggle state
         */
        @JvmField
        var enabled: Boolean = false
    }

    /**
     * Mark event
     */
    class MarkEvent : StateEvent() {

        /**
         * Mark state
         */
        @JvmField
        var marker: String? = null
    }

    /**
     * Named event
     */
    class NamedEvent : StateEvent() {

        /**
         * Name associated with event
         */
        lateinit var name: String

        /**
         * Additional value associated with event
         */
        @JvmField
        var value: String? = null
    }

    /**
     * Metadata event
     */
    class MetadataEvent : StateEvent() {
        /**
         * Key associated with event
         */
        lateinit var key: String

        /**
         * Payload/source type identifier
         */
        @JvmField
        var source: String? = null

        /**
         * [StateEvent] payload
         */
        @JvmField
        var payload: Any? = null
    }

    /**
     * Breadcrumb event
     */
    class BreadcrumbEvent : StateEvent() {

        /**
         * Breadcrumb name/message
         */
        lateinit var message: String

        /**
         * Breadcrumb type from [BreadcrumbType]
         */
        lateinit var type: BreadcrumbType

        /**
         * Breadcrumb entry category
         */
        lateinit var category: String

        /**
         * Breadcrumb metadata
         */
        lateinit var metadata: Map<String, Any?>
    }

    /**
     * Track event
     */
    class TrackEvent : StateEvent() {

        /**
         * Name associated with this track event
         */
        lateinit var name: String

        /**
         * An associated screen for this track event
         */
        lateinit var screen: String

        /**
         * An associated rank for this track event
         */
        @JvmField
        var rank: Int = 0

        /**
         * An associated duration for this track event
         */
        var duration: Int = 0
    }

    /**
     * Session started event
     */
    data class SessionStartedEvent(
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
    ) : StateEvent()

    /**
     * User event
     */
    class UserEvent : StateEvent() {

        /**
         * User Id
         */
        lateinit var userId: String
    }

    /**
     * Client info event
     */
    class ClientInfoEvent : StateEvent() {

        /**
         * Each lateinit property must be assigned before an observer reads it. Reading one unset
         * throws UninitializedPropertyAccessException rather than returning null.
         */
        lateinit var appId: String
        lateinit var appVersion: String
        lateinit var osVersion: String
    }

    /**
     * Device state event
     */
    class DeviceState : StateEvent() {

        /**
         * Device metadata item name
         */
        lateinit var name: String

        /**
         * Flag value
         */
        @JvmField
        var value: String? = null

        /**
         * Device metadata label associated with name
         */
        @JvmField
        var label: String? = null

        /**
         * Device metadata item extra value
         */
        @JvmField
        var extra: String? = null

        /**
         * Device metadata item enum code
         */
        lateinit var code: String

        /**
         * Device metadata item level associated with name
         */
        @JvmField
        var level: Int = 0

        /**
         * Device metadata item state
         */
        @JvmField
        var enabled: Boolean = false
    }
}
