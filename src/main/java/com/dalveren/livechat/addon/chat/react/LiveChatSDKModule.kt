/*
 * React Native bridge module exposing three promise-based methods that delegate to ChatHost. Each
 * method answers JS by resolving the promise with an error-coded object, never by rejecting it in
 * the code here. liveChatGetToken resolves later, through GetTokenCallback. The other two methods
 * resolve before they return.
 */
package com.dalveren.livechat.addon.chat.react

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import app.chat.data.ChatDataHolder
import app.chat.data.ChatErrorResponse
import app.chat.data.LiveChatFeedbackShowRequest
import com.dalveren.livechat.addon.chat.proto.LiveChatGetTokenResponse
import com.dalveren.livechat.garvatia.http.GetTokenResponse
import com.google.gson.JsonObject
import jsonutil.JsonUtils
import livechat.ChatHost
import app.base.PromiseResolver2

@ReactModule(name = "GACSLiveChat")
class LiveChatSDKModule(
  private val context: ReactApplicationContext,
  val provider: ChatHost
) : ReactContextBaseJavaModule(context) {

  override fun getName(): String = "GACSLiveChat"

  @ReactMethod
  fun liveChatFeedbackShow(params: String?, promise: Promise) {
    val resolver = PromiseResolver2<LiveChatGetTokenResponse>(promise)
    // Any exception thrown while parsing becomes null here, so a malformed request takes the same
    // error-1 branch as a null parse result.
    val paramsObj = runCatching {
      JsonUtils.parse(params, LiveChatFeedbackShowRequest::class.java)
    }.getOrNull()
    if (paramsObj == null) {
      resolver.resolve(
        LiveChatGetTokenResponse(
          mError = 1,
          mErrorMessage = "parameter invalid",
          mResponse = null
        )
      )
    } else {
      // mShow true opens mUrl through the host, and false closes it. Both cases then report error
      // 0.
      if (paramsObj.mShow) {
        provider.openUrl(paramsObj.mUrl)
      } else {
        provider.close()
      }
      resolver.resolve(
        LiveChatGetTokenResponse(
          mError = 0,
          mErrorMessage = "",
          mResponse = null
        )
      )
    }
  }

  @ReactMethod
  fun liveChatGetToken(params: String?, promise: Promise) {
    val resolver = PromiseResolver2<LiveChatGetTokenResponse>(promise)
    // The promise is not resolved here. It is resolved only when the host calls onSuccess or
    // onError on this callback.
    provider.registerCallback(GetTokenCallback(resolver))
  }

  @ReactMethod
  fun sendDataToFloatingChatBubble(params: String?, promise: Promise) {
    Log.d("[LiveChat]Bridge", "sendDataToFloatingChatBubble params=$params")
    val resolver = PromiseResolver2<ChatErrorResponse>(promise)
    try {
      val parseJsonObject = JsonUtils.parse(
        params,
        ChatDataHolder::class.java
      )
      // A null holder or null chatData is passed on as an empty string, never as null.
      val result = provider.handleChatData(parseJsonObject?.chatData ?: "")
      // A null result from the host is reported as error 1 with an empty data object.
      if (result != null) {
        resolver.resolve(result)
      } else {
        ChatErrorResponse().apply {
          setError(1)
          errorMessage = "chat bot is null"
          setData(JsonObject())
          resolver.resolve(this)
        }
      }
    } catch (e: Exception) {
      // Parse and host failures are reported through the resolved object with the exception
      // message, so the JS promise still resolves.
      ChatErrorResponse().apply {
        setError(1)
        errorMessage = e.message
        setData(JsonObject())
        resolver.resolve(this)
      }
    }
  }

  /**
   * Maps token callbacks to response codes: 0 "success" only for a non-null token, and -1 "Fail"
   * in every other case.
   */
  class GetTokenCallback(private val resolver: PromiseResolver2<LiveChatGetTokenResponse>) : chat.auth.TokenCallback {
    /**
     * Both branches give -1 "Fail". They differ only in whether the failed response is passed
     * through.
     */
    override fun onError(tokenResp: GetTokenResponse?) {
      if (tokenResp == null) {
        resolver.resolve(
          LiveChatGetTokenResponse(
            -1,
            "Fail",
            null
          )
        )
      } else {
        resolver.resolve(
          LiveChatGetTokenResponse(
            -1,
            "Fail",
            tokenResp
          )
        )
      }
    }

    override fun onSuccess(tokenResp: GetTokenResponse?) {
      // A success callback with no token is reported as a failure, -1 "Fail".
      if (tokenResp == null) {
        resolver.resolve(
          LiveChatGetTokenResponse(
            -1,
            "Fail",
            null
          )
        )
      } else {
        resolver.resolve(
          LiveChatGetTokenResponse(
            0,
            "success",
            tokenResp
          )
        )
      }
    }
  }
}
