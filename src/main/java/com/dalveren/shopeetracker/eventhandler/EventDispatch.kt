/*
 * Decides when stored events of a type are sent. Counts build up in the shared strategy table, and
 * a send fires only once the threshold is reached and the interval has passed. It also forwards
 * models to read-validation and to an optional registered checker.
 */
package com.dalveren.shopeetracker.eventhandler

import android.os.SystemClock
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import driver.dorrovik.callback.ModelCheckerRegistry
import behavior.PopDataModel

object EventDispatch {
  fun dispatchReadValidate(model: PopDataModel) {
    if (ShopeeTracker.getInstance().isEnableReadValidateData) {
      ShopeeTracker.getInstance().readValidateData(model)
    }
  }

  fun dispatchStrategy(type: Int, count: Int = 1) {
    // Types with no strategy entry are ignored and nothing is counted.
    val strategy = EventTypeStrategyManager.dic[type] ?: return
    strategy.currentCount += count
    if (strategy.currentCount < strategy.threshold) {
      return
    }

    // interval is given in seconds, elapsed time in milliseconds
    val now = SystemClock.elapsedRealtime()
    // Inside the interval the added count is kept, so a later dispatch can send.
    if (now - strategy.lastSendTime < strategy.interval * 1000) {
      return
    }
    strategy.lastSendTime = now

    // Example: a count of 12 with sendCount 10 carries 2 forward; the result is never negative.
    strategy.currentCount = (strategy.currentCount - strategy.sendCount).coerceAtLeast(0)
    EventSenderManager.sendEventByType(type)
  }

  fun dispatchBatchPerformance(count: Int) {
    dispatchStrategy(3, count)
  }

  fun validate(model: PopDataModel): Boolean {
    val checker = ModelCheckerRegistry.checker
    return checker?.check(model) != false
  }
}
