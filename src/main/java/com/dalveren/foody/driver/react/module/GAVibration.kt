/*
 * Lets JavaScript start and stop device vibration through VibrateUtils. Each call is launched on
 * the main dispatcher's immediate variant and logged before it acts.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import dispatch.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.notification3.VibrateUtils

@XReactModule("GAVibration")
class GAVibration(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "GAVibration"
    }

    @ReactMethod
    fun stopVibrate() {
        GlobalScope.launch(AppDispatchers.main().immediate) {
            LoggerFacade.info(TAG) {
                "react method stopVibrate() invoke"
            }
            VibrateUtils.cancelVibrate()
        }
    }

    @ReactMethod
    fun vibrate(duration: Int) {
        GlobalScope.launch(AppDispatchers.main().immediate) {
            LoggerFacade.info(TAG) {
                "react method vibrate() invoke: duration: $duration"
            }
            // Multiplying by a Long makes the product a Long, so a duration of 3 becomes 3000L and
            // large values cannot overflow Int.
            VibrateUtils.vibrate(duration * 1000L)
        }
    }
}
