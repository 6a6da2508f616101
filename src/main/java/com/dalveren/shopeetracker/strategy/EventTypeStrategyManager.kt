package com.dalveren.shopeetracker.strategy

/**
 * The strategy of each event type: 2 v3 actions (UserActionV3, logged as UBT), 3 performance, 4 data
 * point, 5 APMS, 6 UBT, 7 realtime UBT, 8 affiliate, 9 and 10 install actions. A type without an entry
 * is not logged.
 */
object EventTypeStrategyManager {
    @JvmField
    val dic: MutableMap<Int, EventTypeStrategy> = java.util.concurrent.ConcurrentHashMap(
        (2..10).associateWith { EventTypeStrategy() }
    )

    fun getDic(): MutableMap<Int, EventTypeStrategy> = dic
}
