/*
 * React Native module, registered as "GALogger", that routes JavaScript log calls into
 * LoggerFacade. log takes a JSON LogRequest and always resolves its promise, even on failure, with
 * a DataResponse that is either a success or an error message. The level-specific methods take a
 * tag and message directly and resolve with 0 after logging. Messages are passed as lambdas, so
 * LoggerFacade can build them lazily.
 */
package com.dalveren.android.react.impl.module

import json.toJsonString
import app.log.LoggerFacade
import app.bridge2.LogRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import bridge.BaseResponse2 as BaseBridgeResponse

class LogModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    override fun getName() = "GALogger"

    @ReactMethod
    fun log(json: String?, promise: Promise) {
        val p = PromiseResolver<Any>(promise)
        try {
            // Both a null result and one without a tag lead to an error response, not a rejected
            // promise, so JavaScript callers have to inspect the response.
            val data = BaseBridgeResponse.fromJson(json, LogRequest::class.java)
            val tag = data?.tag
            if (data == null || tag == null) {
                p.resolve(DataResponse.error("Tag is required"))
                return
            }
            LoggerFacade.info(tag) {
                // The payload is serialized back to JSON for the log line, and a missing payload
                // is logged as an empty string.
                data.data?.toJsonString() ?: ""
            }

            p.resolve(DataResponse.success())
        } catch (e: Exception) {
            // Any exception from parsing or logging becomes an error response, and a null
            // exception message becomes an empty string.
            p.resolve(DataResponse.error(e.message ?: ""))
        }
    }

    @ReactMethod
    fun logD(tag: String, msg: String, promise: Promise) {
        LoggerFacade.debug(tag) { msg }
        promise.resolve(0)
    }

    @ReactMethod
    fun logE(tag: String, msg: String, promise: Promise) {
        LoggerFacade.error(tag) { msg }
        promise.resolve(0)
    }

    @ReactMethod
    fun logI(tag: String, msg: String, promise: Promise) {
        LoggerFacade.info(tag) { msg }
        promise.resolve(0)
    }

    @ReactMethod
    fun logV(tag: String, msg: String, promise: Promise) {
        LoggerFacade.verbose(tag) { msg }
        promise.resolve(0)
    }

    @ReactMethod
    fun logW(tag: String, msg: String, promise: Promise) {
        LoggerFacade.warn(tag) { msg }
        promise.resolve(0)
    }
}
