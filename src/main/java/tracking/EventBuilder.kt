/*
 * Collects the fields of one user-behavior tracking event in mutable properties, filled through
 * constructor arguments or by fromDataSource copying from an EventDataSource. Once filled,
 * TrackingEvent2 reads it through the getters, while toBuilder hands the same values to a
 * UserBehaviorBuilder for the second logging path, so any fromDataSource call has to come before
 * either.
 */
package tracking

import behavior.UserBehaviorBuilder
import com.dalveren.shopeetracker.model.EventDataSource

/**
 * Only operation is non-null, defaulting to an empty string; every other field starts as null, so
 * a bare EventBuilder() carries just an empty operation.
 */
class EventBuilder(
    private var operation: String = "",
    private var pageSection: String? = null,
    private var pageType: String? = null,
    private var targetType: String? = null,
    private var data: Map<String, Any>? = null,
    private var source: String? = null,
    private var platformImplementation: String? = null,
    private var domain: String? = null,
    private var userAgent: String? = null,
    private var pubId: String? = null,
    private var pubContextId: String? = null,
    private var timestamp: Long? = null,
    private var trackerId: Long? = null,
    private var positionId: String? = null,
    private var targetProperty: Map<String, Any>? = null,
    private var targetTypeExt: String? = null,
    private var targetPropertyExt: Map<String, Any>? = null,
    private var beGroupId: List<Long>? = null
) {

    /**
     * Read-only getters exist for every field except source, so source reaches only the
     * UserBehaviorBuilder made by toBuilder and never TrackingEvent2.
     */
    fun getTrackerId(): Long? {
        return trackerId
    }

    fun getTargetTypeExt(): String? {
        return targetTypeExt
    }

    fun getTargetProperty(): Map<String, Any>? {
        return targetProperty
    }

    fun getTargetPropertyExt(): Map<String, Any>? {
        return targetPropertyExt
    }

    fun getTimestamp(): Long? {
        return timestamp
    }

    fun getUserAgent(): String? {
        return userAgent
    }

    fun getPositionId(): String? {
        return positionId
    }

    fun getDomain(): String? {
        return domain
    }

    fun getPubContextId(): String? {
        return pubContextId
    }

    fun getPubId(): String? {
        return pubId
    }

    fun getBeGroupId(): List<Long>? {
        return beGroupId
    }

    fun getPlatformImplementation(): String? {
        return platformImplementation
    }

    fun getData(): Map<String, Any>? {
        return data
    }

    fun getTargetType(): String? {
        return targetType
    }

    fun getOperation(): String {
        return operation
    }

    fun getPageType(): String? {
        return pageType
    }

    fun getPageSection(): String? {
        return pageSection
    }

    /**
     * Copies every field one to one into a new UserBehaviorBuilder; this builder is left unchanged
     * and can still be read afterwards.
     */
    fun toBuilder(): UserBehaviorBuilder {
        val builder = UserBehaviorBuilder()
        builder.operation = operation
        builder.pageSection = pageSection
        builder.pageType = pageType
        builder.targetType = targetType
        builder.data = data
        builder.source = source
        builder.platformImplementation = platformImplementation
        builder.domain = domain
        builder.userAgent = userAgent
        builder.pubId = pubId
        builder.pubContextId = pubContextId
        builder.timestamp = timestamp
        builder.trackerId = trackerId
        builder.positionId = positionId
        builder.targetProperty = targetProperty
        builder.targetPropertyExt = targetPropertyExt
        builder.targetTypeExt = targetTypeExt
        builder.beGroupId = beGroupId
        return builder
    }

    /**
     * Overwrites thirteen fields from the data source; source, platformImplementation, domain,
     * userAgent and timestamp keep their current values, which stay null on a fresh builder such
     * as the one EventDispatcher2 creates, so TrackingEvent2 then stamps the current time.
     */
    fun fromDataSource(dataSource: EventDataSource) {
        operation = dataSource.getOperation()
        pageSection = dataSource.getPage_section()
        pageType = dataSource.getPage_type()
        targetType = dataSource.getTarget_type()
        data = dataSource.getData()
        pubId = dataSource.getPub_id()
        pubContextId = dataSource.getPub_context_id()
        trackerId = dataSource.getTracker_id()
        positionId = dataSource.getPosition_id()
        targetProperty = dataSource.getTarget_property()
        targetTypeExt = dataSource.getTarget_type_ext()
        targetPropertyExt = dataSource.getTarget_property_ext()
        beGroupId = dataSource.getBe_group_id()
    }
}
