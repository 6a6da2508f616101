/*
 * Opens external navigation to a delivery point for React callers. Both methods decode the same
 * DeliveryLocation JSON and fall back to a default-constructed DeliveryLocation when decoding
 * yields null. They switch to the main thread before calling MapNavigator, and openMaps also
 * passes the delivery id.
 */
package com.dalveren.foody.driver.react.module

import api.model.DeliveryLocation
import app.obtemex.MapNavigator
import json.fromJsonString
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.device5.ThreadUtils

@XReactModule("DriverLocation")
class DriverLocationModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    @ReactMethod
    fun openGoogleMap(deliveryLocationJson: String) {
        // A string that decodes to null does not fail the call: navigation still runs with the
        // default object's coordinates.
        val deliveryLocation = Gsons.getDefault().fromJsonString(deliveryLocationJson, DeliveryLocation::class.java)
            ?: DeliveryLocation()

        ThreadUtils.runOnMainThread {
            MapNavigator.navigateToGoogleMaps(deliveryLocation.latitude, deliveryLocation.longitude)
        }
    }

    @ReactMethod
    fun openMaps(deliveryLocationJson: String) {
        val deliveryLocation = Gsons.getDefault().fromJsonString(deliveryLocationJson, DeliveryLocation::class.java)
            ?: DeliveryLocation()

        ThreadUtils.runOnMainThread {
            MapNavigator.openNavigation(deliveryLocation.latitude, deliveryLocation.longitude, deliveryLocation.deliveryId)
        }
    }
}
