package trackingcore

import android.content.Context
import com.squareup.wire.Message
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import trackinglog.TrackingLog
import java.io.IOException

/** Sends tracking events (protobuf messages) to the tracking server, each in its own POST, in the background. */
class TrackingClient private constructor(
    val context: Context,
    val appId: String,
    private val httpClient: OkHttpClient,
    val url: String,
) {
    fun report(message: Message) {
        val request = Request.Builder()
            .url(url)
            .header("X-App-Id", appId)
            .post(message.toByteArray().toRequestBody(PROTOBUF))
            .build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                TrackingLog.error(TAG, "report failed.", e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) TrackingLog.warn(TAG, "report answered ${it.code}")
                }
            }
        })
    }

    class Builder(private val context: Context) {
        private var appId: String = ""
        private var httpClient: OkHttpClient? = null
        private var url: String = ""

        fun setAppId(value: String) = apply { appId = value }
        fun setHttpClient(value: OkHttpClient) = apply { httpClient = value }
        fun setUrl(value: String) = apply { url = value }
        fun build() = TrackingClient(context, appId, httpClient ?: OkHttpClient(), url)
    }

    private companion object {
        const val TAG = "TrackingClient"
        val PROTOBUF = "application/x-protobuf".toMediaType()
    }
}
