/*
 * Exposes device location to React Native callers and resolves each promise with a JSON string of
 * a Location2 that holds a found flag, longitude and latitude. getLatestLocation only reads the
 * latest best location. getLocation can reuse that value and otherwise asks LocationRepoDispatcher
 * for a fresh fix using the fallback config. The watch methods only log and call into
 * LocationRepoDispatcher.
 */
package com.dalveren.foody.driver.react.module

import androidx.annotation.Keep
import api.model.ImageCacheOption
import api.model.Location2
import app.obtemex.LocationConfigs
import app.json.fromJsonString
import app.json.toJsonString
import app.location3.LocationRepoDispatcher
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("GALocation")
@Keep
class GALocation(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    /**
     * Read once when the module is built and passed to every fresh getCurrentLocation request in
     * getLocation.
     */
    private val singleConfig = LocationConfigs.INSTANCE.fallbackConfig

    companion object {
        private const val TAG = "GALocation"
    }

    @ReactMethod
    fun clearWatch() {
        LoggerFacade.debug(TAG) { "stop watching position." }
        LocationRepoDispatcher.setLogTag(GALocation::class.java.name)
    }

    @ReactMethod
    fun getLatestLocation(promise: Promise) {
        val location = LocationRepoDispatcher.latestBestLocation(null)
        // The flag is 1 when a fix exists and 0 otherwise, so with no fix the result is
        // Location2(0, null, null).
        val locationRet = Location2(
            if (location != null) 1 else 0,
            location?.longitude,
            location?.latitude,
        )
        LoggerFacade.info(TAG) {
            "get latest location result: ${locationRet.latitude},${locationRet.longitude}; provider=${location?.provider}"
        }
        promise.resolve(locationRet.toJsonString())
    }

    @ReactMethod
    fun getLocation(
        options: Int,
        params: String,
        promise: Promise,
    ) {
        // If params cannot be parsed into an ImageCacheOption, a default ImageCacheOption is used.
        val configOption = params.fromJsonString<ImageCacheOption>() ?: ImageCacheOption()
        // The lookup runs on the IO dispatcher, off the calling thread, and the promise is
        // resolved from inside this coroutine.
        GlobalScope.launch(AppDispatchers.io()) {
            var location: android.location.Location? = null
            if (configOption.allowCache) {
                location = LocationRepoDispatcher.latestBestLocation(null)
            }
            // Both cases reach this point: caching is off, or the cached lookup returned null.
            if (location == null) {
                location = LocationRepoDispatcher.getCurrentLocation(singleConfig)
            }
            val locationRet = Location2(
                if (location != null) 1 else 0,
                location?.longitude,
                location?.latitude,
            )
            LoggerFacade.info(TAG) {
                "get location result: ${locationRet.latitude},${locationRet.longitude}; provider=${location?.provider}"
            }
            promise.resolve(locationRet.toJsonString())
        }
    }

    @ReactMethod
    fun watchPosition(promise: Promise) {
        LoggerFacade.debug(TAG) { "start watching position." }
        // The promise is resolved with whatever hasPermission returns for this class name.
        promise.resolve(LocationRepoDispatcher.hasPermission(this::class.java.name))
    }


}
