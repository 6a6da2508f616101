package behavior

import com.dalveren.shopeetracker.model.EventDataSource

/**
 * The fields of one user-behaviour (UBT) event; PopDataModel is its logged form.
 */
class UserBehaviorBuilder(
    var operation: String = "",
    var pageType: String? = null,
    var pageSection: String? = null,
    var targetType: String? = null,
    var data: Map<String, Any>? = null,
    var eventType: Long? = null,
) {
    var source: String? = null
    var platformImplementation: String? = null
    var domain: String? = null
    var userAgent: String? = null
    var pubId: String? = null
    var pubContextId: String? = null
    var timestamp: Long? = null
    var trackerId: Long? = null
    var positionId: String? = null
    var usageId: Int = 0
    var targetProperty: Map<String, Any>? = null
    var targetPropertyExt: Map<String, Any>? = null
    var targetTypeExt: String? = null
    var beGroupId: List<Long>? = null

    fun setEventDataSource(source: EventDataSource) {
        operation = source.getOperation()
        pageType = source.getPage_type()
        pageSection = source.getPage_section()
        targetType = source.getTarget_type()
        data = source.getData()
        pubId = source.getPub_id()
        pubContextId = source.getPub_context_id()
        trackerId = source.getTracker_id()
        positionId = source.getPosition_id()
        targetProperty = source.getTarget_property()
        targetTypeExt = source.getTarget_type_ext()
        targetPropertyExt = source.getTarget_property_ext()
        beGroupId = source.getBe_group_id()
    }
}
