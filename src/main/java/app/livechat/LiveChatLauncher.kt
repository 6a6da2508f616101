package app.livechat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.livechat2.ChatBotManager
import chaturls.ChatUrls
import com.dalveren.livechat.chatcore.view.ProxyActivity

/**
 * Opens live chat: the chat room page (through ProxyActivity) with the launch options as the
 * page's query parameters; init starts the chat bubble for a cached session.
 */
object LiveChatLauncher {

    fun init() {
        ChatBotManager.getInstance().init()
    }

    fun navigateToRn(activity: Activity, options: Map<String, String>) {
        openWithParams(activity, options)
    }

    fun openWithParams(context: Context, params: Map<String, String>) {
        val uri = Uri.parse(ChatUrls.getDefaultChatUrl()).buildUpon()
        params.forEach { (key, value) -> uri.appendQueryParameter(key, value) }
        val intent = Intent(context, ProxyActivity::class.java)
            .putExtra("KEY_JUMP_DES", 1)
            .putExtra("KEY_CHAT_ELDANOR", uri.build().toString())
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun openOrderChat(context: Context, orderId: String, fromSource: Int) {
        openWithParams(context, mapOf("orderId" to orderId, "from" to fromSource.toString()))
    }
}
