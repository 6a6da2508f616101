/*
 * Receives tracking calls from React and forwards them to the app's reporters: request events to
 * NonBizApiRequestTracker, coded events to EventReporter, check-in steps to CheckInTracker and
 * push pop-up impressions to PushActionLogReporter. Methods that take a JSON string parse it first
 * and drop the call when parsing fails, either logging or silently. track() is the only method
 * with a promise, rejecting it on bad input and resolving it with null once the report is sent.
 */
package com.dalveren.foody.driver.react.module

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.errormonitor.NonBizApiRequestTracker
import evnevia.track.NonBizApiRequestActionEvent
import report.EventReporter
import app.checkin.CheckInTracker
import util.parseIntOrNull
import json.fromJsonString
import json.getString
import json.parseJsonObjectSafely
import logging.AppLogger
import api.model.TrackRequest
import pushlog.PushActionLogReporter

@XReactModule("Tracker")
class TrackerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    @ReactMethod
    fun clientBizTracking(parameter: String) {
        // A null parse result falls through to the error log; React gets no answer either way.
        GsonProvider.def().safelyFromJson<NonBizApiRequestActionEvent>(parameter)?.let {
            AppLogger.i(TAG) { "clientBizTracking() >>> req: $it" }
            NonBizApiRequestTracker.enqueue(it)
        } ?: run {
            AppLogger.e(TAG) { "clientBizTracking() >>> failed. invalid parameter $parameter" }
        }
    }

    @ReactMethod
    fun track(params: String, promise: Promise) {
        val rnRequest: TrackRequest? = Gsons.getDefault().fromJsonString(params, TrackRequest::class.java)
        // An invalid params string logs, rejects the promise and returns.
        if (rnRequest == null) {
            AppLogger.e(TAG) { "track failed because params is invalid. params = $params." }
            promise.reject("E_INVALID_PARAMS", "params is invalid")
            return
        }

        // Example: code 1234 is sent as 80001234; errorCode, when present, is sent as its string
        // form.
        rnRequest.code?.let {
            AppLogger.d(TAG) { "rn track. request = $rnRequest." }
            // RN codes are reported with an offset of 80000000
            EventReporter.sendReport(it + 80000000, errorCode = rnRequest.errorCode?.toString())
            promise.resolve(null)
        } ?: run {
            AppLogger.e(TAG) { "track failed because code is null. request=$rnRequest." }
            promise.reject("E_INVALID_PARAMS", "code is null")
        }

    }

    @ReactMethod
    fun reportCheckInClicked(parameter: String) {
        // Malformed JSON returns silently. A missing pageType is sent as an empty string, while
        // tabType is passed as null.
        val args = parameter.parseJsonObjectSafely() ?: return
        val pageType = args.getString("pageType")
        val tabType = args.getString("tabType")
        CheckInTracker.onCheckInClicked(pageType.orEmpty(), tabType)
    }

    @ReactMethod
    fun reportCheckInFinished() {
        CheckInTracker.onCheckInFinish()
    }

    @ReactMethod
    fun reportCheckInReqStart() {
        CheckInTracker.onCheckInReqStart()
    }

    @ReactMethod
    fun reportCheckInReqEnd() {
        CheckInTracker.onCheckInReqEnd()
    }

    @ReactMethod
    fun reportPushPopShown(parameter: String) {
        val args = parameter.parseJsonObjectSafely() ?: return
        // pushSource arrives as a string and must parse to an integer, otherwise no pop-up event
        // is reported; seqId may be null.
        val pushSource = args.getString("pushSource")?.parseIntOrNull()
        pushSource?.let {
            val seqId = args.getString("seqId")
            PushActionLogReporter.onPopShown(it, seqId)
        }
    }

    companion object {
        private const val TAG = "TrackerModule"
    }
}
