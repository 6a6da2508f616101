/*
 * Builds tracking actions. Typed events become TrackEvent and page events become PageViewEvent,
 * and both are returned as SuspendAction, whose run passes them to the tracker. buildViewEvent is
 * buildEvent with the operation fixed to view.
 */
package app.tracking2

import com.google.gson.JsonObject
import app.tracking.SuspendAction

internal object EventFactory {

    /**
     * Returns the object itself, so callers can reach it as EventFactory.instance.
     */
    val instance: EventFactory get() = this

    /**
     * @param extra may be null
     * @return instance
     */
    fun buildTypedEvent(
        subType: Int,
        schemaId: String,
        biParams: JsonObject,
        otherParams: JsonObject?
    ): SuspendAction {
        // subType fills type and schemaId fills data_type; biParams goes to data and otherParams
        // to extra.
        return TrackEvent(subType, schemaId, biParams, otherParams)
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
        return buildEvent(pageType, pageSection, targetType, "view", data)
    }
}
