/*
 * Assembles one tracking event for JSON serialization with Gson by merging an EventBuilder's
 * fields with device data, the tracker's meta and config, and A/B experiment group ids. Everything
 * is fixed in the constructor, which reads ShopeeTracker state, so the tracker and its tracking
 * meta must be set up before any instance is created. The @Transient eventType stays out of the
 * JSON and is exposed through getEventType, switching from 7 to 10 for install operations.
 */
package tracking

import com.google.gson.annotations.SerializedName
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.bimodel.TrackingCookie
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import com.dalveren.shopeetracker.utils.NetworkUtils

class TrackingEvent2 {
    @Transient
    private var eventType = 7

    @SerializedName("event_timestamp")
    private val eventTimestamp: Long

    @SerializedName("os")
    private val os = "android"

    @SerializedName("type")
    private val type = "v4"

    @SerializedName("operation")
    private val operation: String

    @SerializedName("page_section")
    private val pageSection: String?

    @SerializedName("page_type")
    private val pageType: String?

    @SerializedName("target_type")
    private val targetType: String?

    @SerializedName("tracker_id")
    private val trackerId: Long?

    @SerializedName("data")
    private val data: Map<String, Any>?

    @SerializedName("position_id")
    private val positionId: String?

    @SerializedName("target_property")
    private val targetProperty: Map<String, Any>?

    @SerializedName("target_property_ext")
    private val targetPropertyExt: Map<String, Any>?

    @SerializedName("target_type_ext")
    private val targetTypeExt: String?

    @SerializedName("domain")
    private val domain: String?

    @SerializedName("user_agent")
    private val userAgent: String?

    @SerializedName("pub_id")
    private val pubId: String?

    @SerializedName("pub_context_id")
    private val pubContextId: String?

    @SerializedName("app_id")
    private val appId: Int

    @SerializedName("app_version")
    private val appVersion: String?

    @SerializedName("country")
    private val country: String?

    @SerializedName("token")
    private val token: String?

    @SerializedName("signature")
    private val signature: String?

    @SerializedName("os_version")
    private val osVersion: String

    @SerializedName("brand")
    private val brand: String

    @SerializedName("model")
    private val model: String

    @SerializedName("wifi")
    private val wifi: Boolean

    @SerializedName("sdk_version")
    private val sdkVersion: String

    @SerializedName("device_id")
    private val deviceId: String?

    @SerializedName("advertising_id")
    private val advertisingId: String?

    @SerializedName("de_device_id")
    private val deDeviceId: String

    @SerializedName("install_channel")
    private val installChannel: Int

    @SerializedName("platform")
    private val platform: String

    @SerializedName("platform_implementation")
    private val platformImplementation: String

    @SerializedName("user_id")
    private val userId: Long?

    @SerializedName("ab_test")
    private val abTest: String?

    @SerializedName("rn_version")
    private val rnVersion: String?

    @SerializedName("exp_group_id")
    private val expGroupId: List<Long>?

    @SerializedName("exp_version")
    private val expVersion: Long?

    constructor(builder: EventBuilder) {
        operation = builder.getOperation()
        pageType = builder.getPageType()
        pageSection = builder.getPageSection()
        targetType = builder.getTargetType()
        data = builder.getData()
        positionId = builder.getPositionId()
        trackerId = builder.getTrackerId()
        targetProperty = builder.getTargetProperty()
        targetTypeExt = builder.getTargetTypeExt()
        targetPropertyExt = builder.getTargetPropertyExt()
        domain = builder.getDomain()
        userAgent = builder.getUserAgent()
        // Milliseconds since the epoch, taken from the builder or, when it has none, from the
        // moment of construction.
        eventTimestamp = builder.getTimestamp() ?: System.currentTimeMillis()
        pubId = builder.getPubId()
        pubContextId = builder.getPubContextId()
        // Device and network details are read once here, so wifi reflects the connection at the
        // moment the event is built.
        osVersion = DeviceInfoManager.getAndroidVersion()
        brand = DeviceInfoManager.getBrand()
        model = DeviceInfoManager.getModel()
        wifi = NetworkUtils.isWiFiNetwork()
        sdkVersion = "4.6.3.2"
        deDeviceId = DeviceInfoManager.getFingerPrint()
        val implementation = builder.getPlatformImplementation()
        // A null or empty implementation falls back to the os value, so this field is never null
        // or empty.
        platformImplementation = if (implementation.isNullOrEmpty()) os else implementation
        val instance: ShopeeTracker = ShopeeTracker.getInstance()
        // Throws IllegalStateException with this message when tracking meta is missing, and no
        // event is created.
        val trackingMeta = checkNotNull(instance.getTrackingMeta()) { "you must call initialize trackingMeta first" }
        appId = trackingMeta.appId
        appVersion = trackingMeta.app_version
        country = trackingMeta.locale
        val cookie: TrackingCookie? = trackingMeta.cookies
        // Without cookies both signature and token stay null.
        signature = cookie?.SPC_T_ID
        token = cookie?.SPC_T_IV
        advertisingId = trackingMeta.advertising_id
        deviceId = trackingMeta.finger_print
        installChannel = trackingMeta.install_channel
        platform = trackingMeta.platform.getValue()
        val tracker: ShopeeTracker = ShopeeTracker.getInstance()
        val config: ShopeeTrackerConfigInterface? = tracker.getConfigInstance()
        // A missing config leaves userId, abTest and rnVersion null and skips the experiment
        // lookup below.
        userId = config?.userId
        abTest = config?.abtestSignature
        rnVersion = config?.rnVersion
        // Experiment key: the tracker id as text when present, otherwise operation, app id, page
        // type, page section and target type joined by dots with nulls as empty, e.g. operation
        // click, app id 1, page type home, no section, target btn gives click.1.home..btn.
        val expId: String = trackerId?.toString() ?: java.lang.String.join(
            ".", operation, appId.toString(), pageType ?: "", pageSection ?: "",
            targetType ?: ""
        )
        val expData: AbtestExperimentsData? = if (expId.length > 0 && config != null) config.getExpData(expId) else null
        var groupId: List<Long>? = expData?.groupId
        // Group ids are only sent when present and at most 1000 in total
        if (groupId == null || groupId.isEmpty() || groupId.size > 1000) {
            groupId = null
        }
        val beGroupId: List<Long>? = builder.getBeGroupId()
        // No experiment data means no version, regardless of group ids.
        expVersion = if (expData == null) null else expData.version
        // Backend group ids are appended after experiment ids only if the combined count stays at
        // or below 1000; otherwise they are dropped whole, e.g. 900 plus 200 keeps only the 900,
        // while 900 plus 100 sends all 1000. Duplicates are not removed.
        groupId = if (beGroupId == null || beGroupId.isEmpty() || beGroupId
                .size + (groupId?.size ?: 0) > 1000
        ) {
            groupId
        } else {
            (groupId ?: emptyList()) + beGroupId
        }
        // Null when neither list contributed ids.
        expGroupId = groupId
        // Install operations are tagged with event type 10 instead of the default 7.
        if (installActions.contains(operation)) {
            eventType = 10
        }
    }

    fun getEventType(): Int {
        return eventType
    }

    fun getOperation(): String {
        return operation
    }

    companion object {
        /**
         * Exact, case-sensitive operation names that mark install events.
         */
        private val installActions: Set<String> = setOf(
            "action_install", "action_install_report",
            "action_install_extend"
        )
    }
}
