package app.pathmodel

/**
 * One tracked event as the user path sees it: its operation ("view", "click", ...), the view it
 * names, where it came from (from id/type) or what it refers to (refer id/type/data, timestamp).
 */
class PopDataModel(
    val operation: String,
    val eventName: String? = null,
    val data: Map<String, Any>? = null,
    val fromId: String? = null,
    val fromType: String? = null,
    val referId: String? = null,
    val referType: String? = null,
    val referData: Map<String, Any>? = null,
    val extraData: Map<String, Any>? = null,
    val timestamp: Long? = null,
)

/** A step of the user's path as reported with the next event. */
data class UserPathData(
    val viewId: String?,
    val fromId: String?,
    val fromType: String?,
    val eventName: String?,
    val referId: String?,
    val timestamp: Long?,
    val referType: String?,
    var extra: Map<String, Any>?,
)
