/*
 * Answers requests from React Native JavaScript, under the module name AppConfig, for values from
 * the app's configuration. Both bridge methods wait for the config on the IO dispatcher in
 * GlobalScope and resolve the promise from that coroutine, not on the calling thread. getAppConfig
 * picks out a single key and wraps it in a ConfigResult serialized to JSON text. getRawAppConfig
 * returns the whole config as JSON, preferring the saved text over re-serializing.
 */
package com.dalveren.foody.driver.react.module

import com.google.gson.JsonObject
import json.fromJsonString
import json.getPrimitiveOrNull
import json.toJsonObject
import json.toJsonString
import app.log.LoggerFacade
import app.config4.ConfigHolder
import app.support2.PrimitiveParser
import api.model.TypeInfo
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import coroutine.AppDispatchers
import androidx.annotation.Keep
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("AppConfig")
class AppConfigModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "AppConfigModule"
    }

    /**
     * Resolves with JSON text for ConfigResult(key, value), with the value shaped by the JSON
     * kind. A null object or a missing key resolves with null rather than rejecting.
     */
    private fun handleConfigResponse(key: String, jsonObject: JsonObject?, promise: Promise) {
        val primitive = jsonObject?.getPrimitiveOrNull(key)
        if (primitive != null) {
            val result = when {
                primitive.isBoolean -> ConfigResult(key, primitive.asBoolean)
                // Numbers are handed to PrimitiveParser.parsePrimitive as their string form, and
                // its result becomes the value.
                primitive.isNumber -> {
                    val jsonElement = primitive.asString
                    val obj = PrimitiveParser.parsePrimitive(jsonElement)
                    ConfigResult(key, obj)
                }
                primitive.isString -> ConfigResult(key, primitive.asString)
                else -> ConfigResult(key, primitive.toString())
            }
            promise.resolve(toJsonString(result))
        } else {
            // Non-primitive values are passed on as their JSON text.
            val element = jsonObject?.get(key)
            if (element != null) {
                promise.resolve(toJsonString(ConfigResult(key, element.toString())))
            } else {
                promise.resolve(null)
            }
        }
    }

    @ReactMethod
    fun getAppConfig(params: String, promise: Promise) {
        // The params JSON is read as TypeInfo, and its type field is the config key that gets
        // looked up.
        val keyInfo = fromJsonString(Gsons.getDefault(), params, TypeInfo::class.java)
        if (keyInfo == null) {
            LoggerFacade.error(TAG) {
                "get app config failed because params is invalid. params = $params."
            }
            // Invalid params reject at once, before any coroutine is started.
            promise.reject(IllegalArgumentException("get app config failed because params is invalid."))
            return
        }
        GlobalScope.launch(AppDispatchers.io()) {
            // awaitConfig suspends until the config is available, which is why this runs inside
            // the launched coroutine.
            val jsonObject = toJsonObject(ConfigHolder.getConfigManager().awaitConfig())
            LoggerFacade.debug(TAG) { "getAppConfig:$jsonObject" }
            handleConfigResponse(keyInfo.type, jsonObject, promise)
        }
    }

    @ReactMethod
    fun getRawAppConfig(promise: Promise) {
        GlobalScope.launch(AppDispatchers.io()) {
            val manager = ConfigHolder.getConfigManager()
            val config = manager.awaitConfig()
            var configJson = manager.readSavedConfigJson()
            // The saved JSON text is used when present. Null or blank text falls back to
            // serializing the in-memory config.
            if (configJson == null || configJson.isBlank()) {
                configJson = toJsonString(config)
                LoggerFacade.debug(TAG) { "[getRawAppConfig] deserialize: $configJson" }
            } else {
                LoggerFacade.debug(TAG) { "[getRawAppConfig] raw: $configJson" }
            }
            promise.resolve(configJson)
        }
    }

    @Keep
    data class ConfigResult(
        private val type: String = "",
        private val value: Any? = null
    )
}
