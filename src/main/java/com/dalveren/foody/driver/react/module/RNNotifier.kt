/*
 * Lets JavaScript report order events. An accept, finish or cancel event triggers
 * DeliveriesHelper.refreshDeliveries, and every other event type is ignored.
 */
package com.dalveren.foody.driver.react.module

import app.driver.api.DeliveriesHelper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("RNNotifier")
class RNNotifier(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    @ReactMethod
    fun notifyEvent(eventType: Int, params: String) {
        // params is never read; only the event type decides whether deliveries are refreshed.
        if (eventType == EventType.DRIVER_FINISH_ORDER.getValue() || eventType == EventType.DRIVER_CANCEL_ORDER.getValue() || eventType == EventType.DRIVER_ACCEPT_ORDER.getValue()) {
            DeliveriesHelper.refreshDeliveries()
        }
    }
}
