/*
 * Records user-behavior events along two independent paths. track logs the call when debugging is
 * enabled. It then launches one IO coroutine that builds and runs an EventFactory event, and
 * another that hands a deferred TrackingEvent2 JSON builder to the optional debug-only service for
 * saving. Both run on GlobalScope, so neither is tied to a lifecycle or ordered against the other.
 */
package app.tracking8

import app.AppContextHolder
import app.json.toJsonString
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import app.tracking2.EventFactory
import com.google.gson.JsonObject
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.driverdebugonly.service.TrackingClientType
import com.dalveren.foody.driver.driverdebugonly.service.TrackingType
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tracking2.TrackingEvent2
import tracking2.UserBehaviorTrackingInfo
import app.device5.DateFormatUtils

object TrackerUtils {

    /**
     * Renamed for the JVM so its getter does not clash with the getInstance method that the
     * JvmStatic function below also generates.
     */
    val instance: TrackerUtils @JvmName("instanceValue") get() = this

    @JvmStatic
    fun getInstance(): TrackerUtils = this

    /**
     * 拼装用户行为埋点 json
     */
    fun buildTrackingJson(
        pageType: String?,
        pageSection: String?,
        targetType: String?,
        operation: String?,
        data: JsonObject?,
    ): String {
        val time = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
        val behaviorInfo = UserBehaviorTrackingInfo(
            pageType = pageType,
            pageSection = pageSection,
            targetType = targetType,
            operation = operation,
        )
        // A null data object becomes an empty string rather than the text null.
        val dataStr = data?.toString() ?: ""
        return toJsonString(TrackingEvent2(time, behaviorInfo, dataStr)) ?: ""
    }

    /**
     * 将 data 原样拼装为埋点 json，不额外处理字段
     */
    fun buildTimedJson(data: String?): String {
        val time = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
        // Unlike buildTrackingJson, no behavior info is attached, and data is passed through
        // unparsed.
        return toJsonString(TrackingEvent2(time, null, data ?: "")) ?: ""
    }

    fun track(
        pageType: String,
        pageSection: String? = null,
        targetType: String? = null,
        operation: String? = null,
        data: JsonObject? = null
    ) {
        if (AppContextHolder.accessor.isDebugEnabled) {
            LoggerFacade.debug("TrackerUtils") { "pageType=$pageType pageSection=$pageSection targetType=$targetType operation=$operation data=$data" }
        }
        GlobalScope.launch(AppDispatchers.io()) {
            // EventFactory gets an empty JsonObject for null data, while the saved record below
            // gets an empty data string.
            EventFactory.instance.buildEvent(pageType, pageSection, targetType, operation, data ?: JsonObject()).runSuspend()
        }
        // The builder is passed as a lambda, so the JSON is built later, and only if the save
        // service invokes it.
        launchSaveTracking {
            buildTrackingJson(pageType, pageSection, targetType, operation, data)
        }
    }

    /** The same event as [track], under the name some callers use. */
    fun trackEvent(
        pageType: String,
        pageSection: String? = null,
        targetType: String? = null,
        operation: String? = null,
        data: JsonObject? = null
    ) = track(pageType, pageSection, targetType, operation, data)

    /**
     * PublishedApi lets public inline functions call this internal function.
     */
    @PublishedApi
    internal fun launchSaveTracking(
        clientType: String = TrackingClientType.NATIVE.value,
        trackingType: String = TrackingType.USER_BEHAVIOR.value,
        dataProvider: () -> String
    ) {
        GlobalScope.launch(AppDispatchers.io()) {
            // If getService returns null, nothing is saved and the data lambda is not run.
            val debugOnly = ServiceLoader.getService(IDriverDebugOnly::class.java)
            debugOnly?.saveTrackingData(dataProvider, clientType, trackingType)
        }
    }

    /** The same save in the argument order Java callers use (the record's provider first). */
    fun launchSaveTracking(dataProvider: () -> String, clientType: String, trackingType: String) =
        launchSaveTracking(clientType, trackingType, dataProvider)
}
