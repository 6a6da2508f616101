/*
 * Lets JavaScript start or show a call through the registered ICallService. The request JSON is
 * parsed first, then a GlobalScope coroutine on AppDispatchers.io gets the foreground activity
 * from ForegroundTracker.awaitActivity and, if it is an AppCompatActivity, hands it and the
 * converted request to makeCall. The integer result is mapped to a DataResponse JSON string. Every
 * path resolves the promise and none rejects, so callers must read the success or error inside the
 * response.
 */
package com.dalveren.foody.driver.react.module

import androidx.appcompat.app.AppCompatActivity
import app.ForegroundTracker
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import api.model.StartOrShowOutgoingCallRequest
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.calneria.ICallService
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule(GACall.MODULE_NAME)
class GACall(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        const val MODULE_NAME = "GACall"
        private const val TAG = MODULE_NAME

        /**
         * Every failure here (bad JSON, no usable activity, a failed or missing call) reports this
         * one code, and only the message tells them apart.
         */
        private const val ERROR_UNKNOWN = 8

        /**
         * makeCall results that count as success; the code is echoed back inside InAppCallResult
         * so the caller learns which kind of call started.
         */
        private const val SUCCESS_IN_APP_CALL = 0
        private const val SUCCESS_REAL_CALL = 1
    }

    @ReactMethod
    fun startOrShowOngoingCall(params: String, promise: Promise) {
        LoggerFacade.info(TAG) { "startOrShowOngoingCall() >>> $params" }

        // The promise is settled later from the coroutine, after this method has returned; on a
        // parse failure it is settled at once in the outer run block.
        params.safelyFromJson<StartOrShowOutgoingCallRequest>()?.let { startOrShowOutgoingCallRequest ->
            GlobalScope.launch(AppDispatchers.io) {
                (ForegroundTracker.awaitActivity() as? AppCompatActivity)?.let { act ->
                    val result = ServiceLoader.getService(ICallService::class.java)
                        ?. makeCall(startOrShowOutgoingCallRequest.toRequest(), act)

                    LoggerFacade.info(TAG) { "startOrShowOngoingCall() >>> result: $result" }

                    // A null result, when no ICallService is registered, and any code other than 0
                    // or 1 both take the else branch.
                    when (result) {
                        SUCCESS_IN_APP_CALL -> {
                            promise.resolve(
                                DataResponse.success(
                                    InAppCallResult(SUCCESS_IN_APP_CALL)
                                ).toJson()
                            )
                        }

                        SUCCESS_REAL_CALL -> {
                            promise.resolve(
                                DataResponse.success(
                                    InAppCallResult(SUCCESS_REAL_CALL)
                                ).toJson()
                            )
                        }

                        else -> {
                            promise.resolve(
                                DataResponse.error(
                                    ERROR_UNKNOWN,
                                    "call failed"
                                ).toJson()
                            )
                        }
                    }
                } ?: run {
                    // Reached when the awaited activity is null or is not an AppCompatActivity,
                    // since the safe cast yields null.
                    LoggerFacade.error(TAG) { "startOrShowOngoingCall() >>> null activity" }
                    promise.resolve(DataResponse.error(ERROR_UNKNOWN, "null activity").toJson())
                }
            }

        } ?: run {
            // The error is resolved, not rejected, to keep the same DataResponse shape as the
            // other outcomes.
            promise.resolve(
                DataResponse.error(
                    ERROR_UNKNOWN,
                    "parse parameters failed"
                ).toJson()
            )
            LoggerFacade.error(TAG) { "startOrShowOngoingCall() >>> parse parameters failed" }
        }
    }
}
