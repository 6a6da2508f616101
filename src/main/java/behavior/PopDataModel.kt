package behavior

import com.google.gson.annotations.SerializedName

/**
 * A user-behaviour event as cached and sent (JSON through Gson). eventType is the cache type
 * (6, UBT); the builder's own event type travels as event_type.
 */
class PopDataModel(builder: UserBehaviorBuilder) {
    @Transient
    val eventType: Int = 6

    val operation: String = builder.operation
    @SerializedName("page_type") val pageType: String? = builder.pageType
    @SerializedName("page_section") val pageSection: String? = builder.pageSection
    @SerializedName("target_type") val targetType: String? = builder.targetType
    val data: Map<String, Any>? = builder.data
    @SerializedName("event_type") val behaviorType: Long? = builder.eventType
    val source: String? = builder.source
    @SerializedName("platform_implementation") val platformImplementation: String? = builder.platformImplementation
    val domain: String? = builder.domain
    @SerializedName("user_agent") val userAgent: String? = builder.userAgent
    @SerializedName("pub_id") val pubId: String? = builder.pubId
    @SerializedName("pub_context_id") val pubContextId: String? = builder.pubContextId
    val timestamp: Long = builder.timestamp ?: System.currentTimeMillis()
    @SerializedName("tracker_id") val trackerId: Long? = builder.trackerId
    @SerializedName("position_id") val positionId: String? = builder.positionId
    @SerializedName("usage_id") val usageId: Int = builder.usageId
    @SerializedName("target_property") val targetProperty: Map<String, Any>? = builder.targetProperty
    @SerializedName("target_property_ext") val targetPropertyExt: Map<String, Any>? = builder.targetPropertyExt
    @SerializedName("target_type_ext") val targetTypeExt: String? = builder.targetTypeExt
    @SerializedName("be_group_id") val beGroupId: List<Long>? = builder.beGroupId
    @SerializedName("refer_id") var referId: String? = null
}
