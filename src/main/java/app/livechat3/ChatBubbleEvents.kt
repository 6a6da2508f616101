/*
 * Reports floating chat bubble visibility as an app event. Each send method checks whether the
 * chatbot view is ready, and only when it is not does it build a JSON object with type
 * chatFloatingBubbleStatusUpdate and data.show set to 1 for shown or 2 for hidden. It then
 * forwards the JSON as a string through the registered EventSender.
 */
package app.livechat3

import androidx.annotation.NonNull
import app.livechat2.ChatBotManager
import app.servicerouter.ServiceRegistry
import com.google.gson.JsonObject
import garvatia.api.EventSender

/**
 * 聊天气泡事件处理类
 * 负责发送聊天气泡相关的事件通知
 */
internal object ChatBubbleEvents {
  @JvmStatic
  fun sendBubbleShown() {
    // The ready branch is empty, so no event is emitted while the view reports ready.
    if (ChatBotManager.getInstance()
        .isViewReady) {

    } else {
      val jsonObject = JsonObject().apply {
        val data = com.google.gson.JsonObject().apply {
          addProperty("show", 1)
        }
        add("data", data)
        addProperty("type", "chatFloatingBubbleStatusUpdate")
      }
      sendAppEvent("didReceiveAppEvent", jsonObject)
    }
  }

  @JvmStatic
  fun sendBubbleHidden() {
    if (ChatBotManager.getInstance()
        .isViewReady) {

    } else {
      val jsonObject = JsonObject().apply {
        val data = com.google.gson.JsonObject().apply {
          addProperty("show", 2)
        }
        add("data", data)
        addProperty("type", "chatFloatingBubbleStatusUpdate")
      }
      sendAppEvent("didReceiveAppEvent", jsonObject)
    }
  }

  fun sendAppEvent(@NonNull eventName: String, @NonNull data: JsonObject) {
    // With no EventSender registered the safe call skips sending, so the event is silently
    // dropped.
    val eventSender = ServiceRegistry.getService(EventSender::class.java)
    eventSender?.send(eventName, data.toString())
  }
}
