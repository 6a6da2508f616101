/*
 * Serves liveChatGetToken by registering a TokenCallback with the injected LiveChatTokenProvider.
 * It maps the token result into a LiveChatGetTokenResponse and answers through the bridge callback
 * captured at call time.
 */
package app.bridge2

import android.content.Context
import bridge.BaseBridgeHandler
import app.livechat.LiveChatTokenProvider
import chat.auth.TokenCallback
import com.dalveren.livechat.addon.chat.proto.LiveChatGetTokenResponse
import com.dalveren.livechat.garvatia.http.GetTokenResponse

class LiveChatGetTokenCall(context: Context, private val provider: LiveChatTokenProvider) :
  BaseBridgeHandler<Void, LiveChatGetTokenResponse>(
    context, Void::class.java, LiveChatGetTokenResponse::class.java
  ) {
  override fun handle(data: Void?) {
    // Captured before registering, so the asynchronous reply goes to this call's callback; if the
    // callback is null, the result is dropped.
    val answer = callback()
    provider.register(object : TokenCallback {
      // A success with a response sends code 0 and success, while a success with a null response
      // is reported as -1 and Fail.
      override fun onSuccess(response: GetTokenResponse?) {
        response?.let { answer?.onResponse(LiveChatGetTokenResponse(0, "success", response)) }
          ?: answer?.onResponse(LiveChatGetTokenResponse(-1, "Fail", null))
      }

      // Errors always send -1 and Fail, passing the response through when one exists.
      override fun onError(response: GetTokenResponse?) {
        response?.let { answer?.onResponse(LiveChatGetTokenResponse(-1, "Fail", response)) }
          ?: answer?.onResponse(LiveChatGetTokenResponse(-1, "Fail", null))
      }
    })
  }

  override fun getMethodName(): String = "liveChatGetToken"
}
