/*
 * Opens the system SMS composer with recipients and text sent from JavaScript. gotoSendSMSPage
 * parses params into SmsRequest and rejects on parse failure. Otherwise it builds an ACTION_SENDTO
 * intent with an smsto: URI and resolves with OPEN_PAGE_SUCCESS once the activity starts.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import android.net.Uri
import api.model.SmsRequest
import app.AppContextHolder
import json.fromJsonString
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import text.ListJoiner

@XReactModule("SMS")
class SMSModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

  companion object {
    const val OPEN_PAGE_SUCCESS = 1
    const val SERVICE_NOT_SUPPORT = 2

    const val TAG = "SMSModule"
  }

  @ReactMethod
  fun gotoSendSMSPage(params: String, promise: Promise) {
    val smsRequest = Gsons.defaultGson().fromJsonString(params, SmsRequest::class.java)
    if (smsRequest == null) {
      LoggerFacade.error(TAG) { "goto send SMS page failed because params is invalid. params = $params." }
      promise.reject(
          IllegalArgumentException("goto send SMS page failed because params is invalid."))
      return
    }

    // Recipients are joined with commas, so a list of 111 and 222 gives "111,222". A null list
    // leaves recipients null.
    val recipients = smsRequest.recipients?.let {

      // 多个电话号码使用逗号隔开
      return@let ListJoiner.withSeparator(",").join(it)
    }

    val intent = Intent(Intent.ACTION_SENDTO)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // With null recipients the URI is the bare scheme "smsto:".
    intent.data = Uri.parse("smsto:${recipients ?: ""}")

    // 短信内容.
    smsRequest.messageBody?.let { intent.putExtra("sms_body", it) }

    // Launching from the application context relies on FLAG_ACTIVITY_NEW_TASK set above. Any
    // exception, such as no app handling SENDTO, becomes a rejection.
    try {
      AppContextHolder.appContext().startActivity(intent)
      promise.resolve(OPEN_PAGE_SUCCESS)
    } catch (e: Exception) {
      LoggerFacade.error(TAG) { "sender activity not found" }
      promise.reject(IllegalArgumentException("goto send SMS page failed."))
    }
  }
}
