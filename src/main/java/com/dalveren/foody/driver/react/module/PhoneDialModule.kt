/*
 * Opens the system dialer for a number sent from JavaScript. gotoPhoneDialPage parses the JSON
 * params into PhoneNumberRequest and rejects the promise when that fails. Otherwise it starts an
 * ACTION_DIAL intent from the application context and resolves with 1 on success.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import android.net.Uri
import api.model.PhoneNumberRequest
import app.AppContextHolder
import json.fromJsonString
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("PhoneDial")
class PhoneDialModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    companion object {
        const val TAG = "PhoneDialModule"
    }

    @ReactMethod
    fun gotoPhoneDialPage(params: String, promise: Promise) {
        val phoneNumberRequest =
            Gsons.defaultGson().fromJsonString(params, PhoneNumberRequest::class.java)
        if (phoneNumberRequest == null) {
            LoggerFacade.error(TAG) { "goto phone dial page failed because params is invalid. params = $params." }
            promise.reject(IllegalArgumentException("goto phone dial page failed because params is invalid."))
            return
        }

        // ACTION_DIAL only fills in the number and the user must still press call, so no call
        // permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        // Starting an activity from the application context rather than from an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val data = Uri.parse("tel:" + phoneNumberRequest.getPhoneNumber())
        intent.data = data
        try {
            AppContextHolder.appContext().startActivity(intent)
            promise.resolve(1)
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "Dialer activity not found" }
            promise.reject(IllegalArgumentException("goto phone dial page failed."))
        }
    }
}
