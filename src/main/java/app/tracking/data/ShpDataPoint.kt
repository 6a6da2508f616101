package app.tracking.data

/**
 * One data point: a named measurement with its values, logged as a type-4 event.
 */
class ShpDataPoint(
    val name: String,
    val data: Map<String, Any?> = emptyMap(),
    val timestamp: Long = System.currentTimeMillis(),
)
