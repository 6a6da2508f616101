package app.obtemex

/**
 * A location request that may be answered from the provider's last known fix (isAllowCache).
 */
class CacheConfig(
    val isAllowCache: Boolean,
    accuracy: Int,
    minUpdateIntervalMs: Long,
    minUpdateDistanceMeter: Float,
) : LocationRequestConfig2(accuracy, minUpdateIntervalMs, minUpdateDistanceMeter)
