package app.tracking2

import com.google.gson.JsonObject
import app.tracking.SuspendAction

/**
 * Returns events as SuspendAction so callers decide when run sends them.
 */
internal object EventFactory {

    /**
     * @param extra may be null
     * @return instance
     */
    fun buildTypedEvent(
        type: Int,
        dataType: String,
        data: JsonObject,
        extra: JsonObject?
    ): SuspendAction {
        return TrackEvent(type, dataType, data, extra)
    }

    /**
     * @param data may be null
     * @return instance
     */
    fun buildEvent(
        pageType: String?, pageSection: String?, targetType: String?,
        operation: String?, data: JsonObject?
    ): SuspendAction {
        return PageViewEvent(pageType, pageSection, targetType, operation, data)
    }

    fun buildViewEvent(
        pageType: String?,
        pageSection: String? = null,
        targetType: String? = null,
        data: JsonObject? = null
    ): SuspendAction {
        // Operation is fixed to "view", and only pageType must be passed, though it may be null.
        return buildEvent(pageType, pageSection, targetType, "view", data)
    }
}
