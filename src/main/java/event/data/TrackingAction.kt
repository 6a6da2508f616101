/*
 * Wraps any EventData in an envelope of device, app and user details and serializes that envelope
 * to JSON once, at construction. The init block reads the tracker singleton, so the tracker must
 * be set up before any instance is built. The resulting string is what getActionData hands back.
 */
package event.data

import android.content.Context
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.deviceInfo.DeviceInfoManager
import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.utils.GsonUtils
import com.dalveren.shopeetracker.utils.NetworkUtils

class TrackingAction(data: EventData) : UserAction(0) {

    @JvmField
    var eventJson: String

    /**
     * The envelope is built from the context, config and metadata held by the singleton at this
     * moment.
     */
    init {
        val context: Context = ShopeeTracker.getInstance().context
        val config = ShopeeTracker.getInstance().configInstance
        val trackingMeta = ShopeeTracker.getInstance().trackingMeta
        val building = TrackingEvent2().apply {
            version = "v1"
            fingerprint = DeviceInfoManager.getFingerPrint()
            locale = trackingMeta.locale
            platform = trackingMeta.platform.value
            networkStatus = NetworkUtils.getNetWorkStatus(context)
            os = "android"
            osVersion = DeviceInfoManager.getAndroidVersion()
            brand = DeviceInfoManager.getBrand()
            model = DeviceInfoManager.getModel()
            appVersion = trackingMeta.app_version
            this.appId = trackingMeta.appId
            type = data.getType()
            this.data = data
            // When config is null, userId and rnVersion keep whatever values TrackingEvent2 starts
            // with.
            config?.let {
                userId = it.userId
                rnVersion = it.getRNVersion()
            }
        }
        // The JSON is fixed here, so changes made to data after construction never reach
        // eventJson.
        eventJson = GsonUtils.toJson(building, false)
    }

    /**
     * Returns the cached string without re-serializing.
     */
    override fun getActionData(): String {
        return eventJson
    }

    override fun getType(): Int {
        return 3
    }
}
