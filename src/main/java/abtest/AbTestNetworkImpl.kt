/*
 * Carries the A/B test SDK's HTTP calls over the app's network service. get and post each turn the
 * path, the header map and the parameters into an OkHttp Request and pass it to enqueue. enqueue
 * runs the request on an IO coroutine and reports the result through the HttpCallback. As a
 * result, callbacks run on the IO dispatcher thread and not on the caller's thread.
 */
package abtest

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl.Companion.toHttpUrl
import abtapi.ConfigNetwork
import abtapi.ConfigNetwork.HttpCallback
import app.log.debug
import app.log.error
import app.servicelocator.ServiceLoader
import com.dalveren.android.network.service.INetworkService
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 实现ConfigNetwork以发起网络请求，服务于AB测试
 */
class AbTestNetworkImpl : ConfigNetwork {

    companion object {
        private const val TAG = "ABTestNetworkImpl"
    }

    override fun get(
        path: String,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        listener: HttpCallback
    ) {
        // Null headers become an empty Headers set instead of being left out.
        val heads = headers?.let { it.toHeaders() } ?: Headers.Builder().build()
        // The path must be an absolute http or https URL, because toHttpUrl throws on anything
        // else, and that happens outside enqueue's try block.
        val url = path.toHttpUrl().newBuilder()
        params?.forEach { (k, v) -> url.addQueryParameter(k, v) }
        val request = Request.Builder()
            .get()
            .url(url.build())
            .headers(heads)
            .build()

        enqueue(request, listener)
    }

    override fun post(
        path: String,
        headers: Map<String, String>?,
        params: Map<String, Any?>?,
        listener: HttpCallback
    ) {
        val heads = headers?.let { it.toHeaders() } ?: Headers.Builder().build()
        val jsonObject = JSONObject()
        // Every parameter becomes a field of a JSON body; for example, {id=5} gives {"id":5}, and
        // a null value leaves its key out.
        params?.forEach { (k, v) -> jsonObject.put(k, v) }
        val body = RequestBody.create(
            "application/json".toMediaTypeOrNull(),
            jsonObject.toString()
        )
        // The later .post(body) replaces the method set by .get(), so the request is sent as a
        // POST.
        val request = Request.Builder()
            .get()
            .url(path)
            .post(body)
            .headers(heads)
            .build()

        enqueue(request, listener)
    }

    fun enqueue(request: Request, listener: HttpCallback) {
        debug(TAG) { "enqueue get_client_experiments" }
        // The coroutine is launched in GlobalScope, so it is not cancelled with any screen or
        // component and runs until the call finishes.
        GlobalScope.launch(
            AppDispatchers.io()
        ) {
            try {
                val networkService = ServiceLoader.getService(INetworkService::class.java)
                val response = networkService?.executeOrException(request)
                response?.let {
                    if (it.isSuccessful) {
                        // A successful response with a null body is reported to onSuccess as an
                        // empty string.
                        val respStr = it.body?.string() ?: ""
                        listener.onSuccess(respStr)
                        debug(TAG) { "enqueue() >>>  success resp: $respStr}" }
                    } else {
                        // The failed response is closed before onError, which receives the HTTP
                        // status message.
                        it.close()
                        listener.onError(it.message)
                        error(TAG) { "enqueue() >>>  failed with ${it.message}" }
                    }
                }
            } catch (e: Throwable) {
                // Every Throwable lands here and is passed to onError, including network
                // exceptions and anything thrown from inside the listener's onSuccess.
                listener.onError(e.message)
                debug(TAG) { "enqueue() >>>  failed with ${e.message}}" }
            }
        }
    }
}
