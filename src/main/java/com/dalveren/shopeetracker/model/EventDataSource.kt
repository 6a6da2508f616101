package com.dalveren.shopeetracker.model

/**
 * A user-behaviour event as the host app describes it: the event name (operation), the page, the
 * element (target type) and its data.
 */
class EventDataSource(
    private val eventName: String,
    private val pageType: String? = null,
    private val pageSection: String? = null,
    private val elementId: String? = null,
    private val eventData: Map<String, Any>? = null,
) {
    fun getOperation(): String = eventName
    fun getPage_type(): String? = pageType
    fun getPage_section(): String? = pageSection
    fun getTarget_type(): String? = elementId
    fun getData(): Map<String, Any>? = eventData
    fun getPub_id(): String? = null
    fun getPub_context_id(): String? = null
    fun getTracker_id(): Long? = null
    fun getPosition_id(): String? = null
    fun getTarget_property(): Map<String, Any>? = null
    fun getTarget_type_ext(): String? = null
    fun getTarget_property_ext(): Map<String, Any>? = null
    fun getBe_group_id(): List<Long>? = null
}
