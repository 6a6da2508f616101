/*
 * Sends GET and POST requests through one shared OkHttpClient and passes the outcome
 * asynchronously to a ConfigNetwork.HttpCallback. GET adds the query map to the URL. POST turns
 * the body map into a JSON object. Each call is enqueued, so the request method returns at once.
 * The callback runs later on OkHttp's dispatcher thread: a non-empty body on success, or an error
 * string on failure.
 */
package network.http2

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import abtapi.ConfigNetwork
import abtapi.ConfigNetwork.HttpCallback
import abtsettings.AbTestDebugConfig
import logging.AbtLog
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

class OkHttpNetworkClient : ConfigNetwork {
    /**
     * A single client is reused across calls and shares one connection pool, with 30-second
     * connect, read and write timeouts.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build()
    override fun get(url: String, header: Map<String, String>?, query: Map<String, String>?, listener: HttpCallback) {
        // A null header map becomes an empty Headers, so the request builder always gets a value.
        val headers = if (header != null) header.toHeaders() else Headers.Builder().build()
        // toHttpUrl throws IllegalArgumentException for a malformed URL before anything is
        // enqueued.
        val urlBuilder = url.toHttpUrl().newBuilder()
        // addQueryParameter encodes each pair, so for example {"a":"1 2"} gives ?a=1%202.
        query?.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value) }
        val request = Request.Builder().get().url(urlBuilder.build()).headers(headers).build()
        client.newCall(request).enqueue(OkHttpNetworkClient.GetCallback(listener))
    }

    override fun post(url: String, header: Map<String, String>?, jsonBody: Map<String, Any?>?, listener: HttpCallback) {
        val headers = if (header != null) header.toHeaders() else Headers.Builder().build()
        val jsonObject = JSONObject()
        if (jsonBody != null) {
            for (key in jsonBody.keys) {
                // With Android's org.json, putting a null value removes the key, so entries whose
                // value is null are left out of the JSON.
                jsonObject.put(key, jsonBody[key])
            }
        }
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), jsonObject.toString())
        if (AbTestDebugConfig.DebugMode.enabled) {
            // This logs the original map, not the serialized JSON that is sent.
            AbtLog.log("ABT", "request body:$jsonBody")
        }
        val request = Request.Builder().url(url).headers(headers).post(requestBody).build()
        client.newCall(request).enqueue(OkHttpNetworkClient.PostCallback(listener))
    }

    /**
     * Turns an OkHttp result into one listener call: onSuccess with the body text, or onError with
     * the exception message or with the status code and reason.
     */
    private class GetCallback internal constructor(private val listener: HttpCallback?) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            listener?.onError(e.message)
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                var body: String? = null
                if (response.body != null) {
                    // string() reads the whole body and closes it.
                    body = response.body?.string()
                }
                // A successful response whose body is missing or empty calls neither onSuccess nor
                // onError.
                if (body != null && body.length > 0) {
                    listener?.onSuccess(body)
                }
            } else {
                response.close()
                // Code and reason are joined without a separator, so a 404 reports "404Not Found".
                listener?.onError(response.code.toString() + response.message)
            }
        }
    }

    /**
     * Handles POST responses the same way GetCallback handles GET responses.
     */
    private class PostCallback internal constructor(private val listener: HttpCallback?) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            listener?.onError(e.message)
        }

        @Throws(IOException::class)
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                var body: String? = null
                if (response.body != null) {
                    body = response.body?.string()
                }
                if (body != null && body.length > 0) {
                    listener?.onSuccess(body)
                }
            } else {
                response.close()
                listener?.onError(response.code.toString() + response.message)
            }
        }
    }
}
