package chat.config

import app.chat3.ChatHttpClient
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The chat server's HTTP client: posts a JSON body and hands back the reply, or null when the
 * request could not be made.
 */
class ConsentConfig : ChatHttpClient {

    override fun doPost(url: String, jsonBody: JsonObject): Response? = runCatching {
        val request = Request.Builder()
            .url(url)
            .post(jsonBody.toString().toRequestBody(JSON))
            .build()
        client.newCall(request).execute()
    }.getOrNull()

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val client by lazy { OkHttpClient() }
    }
}
