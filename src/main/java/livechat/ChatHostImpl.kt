/*
 * Implements ChatHost by passing each call on to another component. Token callbacks go to
 * CallbackRegistrar. URLs are wrapped in an Intent for IntentReceiver. close finishes the hosting
 * Activity. Chat requests are answered by ChatBotManager. When a ServiceRegistry lookup returns
 * null, the safe call drops the request without any error.
 */
package livechat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import app.chat.data.ChatErrorResponse
import app.livechat2.ChatBotManager
import app.servicerouter.ServiceRegistry
import broadcast.IntentReceiver
import chat.auth.TokenCallback
import garvatia.api.CallbackRegistrar
import chatwindow.ChatWindowHelper

class ChatHostImpl(val context: Context) : ChatHost {
    override fun registerCallback(callback: TokenCallback) {
        ServiceRegistry.getService(CallbackRegistrar::class.java)?.register(callback)
    }

    override fun openUrl(url: String) {
        val gotoIntent = Intent().apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        Log.d("[LiveChat]", "url $url")
        // The URL travels under the "url" extra, and the receiver gets both the stored context and
        // this intent.
        gotoIntent.putExtra("url", url)

        ServiceRegistry.getService(IntentReceiver::class.java)?.onReceive(context, gotoIntent)
    }

    override fun close() {
        // Only an Activity context is closed; for any other Context, close does nothing, and
        // onPageClosed is not called either.
        if (context is Activity) {
            ChatWindowHelper.onPageClosed()
            context.finish()
        }
    }

    override fun handleChatData(request: String): ChatErrorResponse {
        Log.d("[LiveChat]", "handleChatData request=$request")
        // The manager's error, errorMessage and data are copied into a fresh ChatErrorResponse, so
        // the returned object is a new instance rather than the manager's result.
        return ChatBotManager.getInstance().handleChatData(request).let {
            ChatErrorResponse().apply {
                setError(it.error)
                setErrorMessage(it.errorMessage)
                setData(it.data)
            }
        }
    }
}
