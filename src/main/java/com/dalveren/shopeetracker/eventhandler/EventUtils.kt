/*
 * Classifies a UserAction by its numeric type and checks a payload's byte size against the limit
 * of its per-type strategy.
 */
package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.model.UserAction
import com.dalveren.shopeetracker.strategy.EventTypeStrategy
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager

object EventUtils {

    fun isOverSize(data: String, type: Int): Boolean {
        val strategy: EventTypeStrategy = EventTypeStrategyManager.dic[type] ?: return false
        // Counts encoded bytes, not characters, and a type without a strategy is never over size.
        return data.toByteArray().size > strategy.getSingleMaxDataSize()
    }

    fun isDataPointEvent(userAction: UserAction) = userAction.type == 4

    fun isPerformanceEvent(userAction: UserAction) = userAction.type == 3

    fun isV3Event(userAction: UserAction) = userAction.type == 2
}
