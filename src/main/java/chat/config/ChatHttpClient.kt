/*
 * Posts chat requests through the network service from the service locator and hands each non-null
 * response to the error reporter before returning it unchanged.
 */
package chat.config

import app.servicelocator.ServiceLoader
import com.dalveren.android.network.service.INetworkService
import com.google.gson.JsonObject
import okhttp3.Response

class ChatHttpClient : app.chat3.ChatHttpClient {

    private val errorReporter by lazy {
        ChatErrorReporter()
    }

    override fun doPost(
        url: String,
        jsonBody: JsonObject
    ): Response? {
        return ServiceLoader.getService(INetworkService::class.java)?.doPost(url, jsonBody)?.also {
            errorReporter.reportError(url, it)
        }
    }
}
