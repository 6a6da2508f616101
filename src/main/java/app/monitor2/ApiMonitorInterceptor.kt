/*
 * OkHttp interceptor that inspects each response after the chain proceeds. For JSON bodies whose
 * last path segment is not whitelisted, it reads a peeked copy and extracts the top-level code and
 * msg. It reports one specific signature failure to ErrorReporter and then passes any parsed code
 * to every registered listener. The response from chain.proceed is what intercept returns, because
 * only the peeked copy is read. Listeners are kept in a concurrent queue.
 */
package app.monitor2

import app.json.putString
import app.log.LoggerFacade
import app.error5.ErrorReporter
import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue

class ApiMonitorInterceptor(private val whiteList: List<String> = emptyList()) :
    Interceptor {

    companion object

    private val sapHeaders = listOf("X-Sap-Access-S", "X-Sap-Access-T", "X-Sap-Access-F")

    /**
     * Carries the response plus the optional code and msg parsed by decode. Listeners are called
     * only when code is non-null, and msg may still be null.
     */
    inner class DecodeResult(val response: Response, var code: Int? = null, var msg: String? = null) {
        fun notifyListeners(): Response {
            code?.let { code ->
                listeners.forEach {
                    it.onResponseCode(code, msg)
                }
            }
            return response
        }
    }

    private val listeners = ConcurrentLinkedQueue<ResponseListener>()
    /**
     * A listener that is already present is not added twice, so it gets one call per response.
     */
    fun addListener(listener: ResponseListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ResponseListener) {
        listeners.remove(listener)
    }

    protected fun readBodyCopy(response: Response): ResponseBody? {
        var bodyCopy: ResponseBody? = null
        try {
            // peekBody buffers the whole body without consuming the original, so later readers
            // still see it. On IOException the method returns null.
            bodyCopy = response.peekBody(Long.MAX_VALUE)
        } catch (e: IOException) {
            LoggerFacade.error("MonitorInterceptor") { "copyResponseBody() >>> IOException while requesting BufferedSource" }
        }
        return bodyCopy
    }

    protected fun decode(response: Response): DecodeResult {
        val result = DecodeResult(response)

        if (isWhiteListed(whiteList, response.request)) {
            LoggerFacade.debug("MonitorInterceptor") { "decode() >>> hit white list:${response.request.url}" }
            return result
        }

        // Type and subtype are compared without regard to case. For example, "application/json;
        // charset=utf-8" qualifies but "text/json" does not.
        if ("application".equals(response.body?.contentType()?.type, true) &&
            "json".equals(response.body?.contentType()?.subtype, true)
        ) {
            val bodyCopy = readBodyCopy(response)
            if (bodyCopy == null) {
                return result
            }

            var bodyString: String? = null
            try {
                bodyString = bodyCopy.string()
            } catch (e: IOException) {
                LoggerFacade.error("MonitorInterceptor") { "decode() >>> IOException while convert response to String:${e.toString()}" }
            }

            if (bodyString.isNullOrEmpty()) {
                return result
            }

            try {
                JSONObject(bodyString).apply {
                    // Absent keys stay null. If getInt throws, code stays null and the
                    // JSONException below is caught.
                    result.code = if (has("code")) getInt("code") else null
                    result.msg = if (has("msg")) getString("msg") else null
                    LoggerFacade.debug("MonitorInterceptor") { "decode() >>> code[${result.code}] msg:${result.msg}" }
                }
            } catch (e: JSONException) {
                LoggerFacade.error("MonitorInterceptor") { "decode() >>> JSONException while parsing json string:$bodyString" }
            }

            //Error 1001011 in response is signature fail.
            if (result.code == 1001011 && result.msg == "invalid signature") {
                // The msg must match exactly as well, so the same code with any other text is not
                // reported.
                reportInvalidSignature(response.request)
            }
        }
        return result
    }

    protected fun isWhiteListed(whiteList: List<String>, request: Request): Boolean {
        if (whiteList.isEmpty()) return false

        // For "/api/v1/login" this is "login". A trailing slash gives an empty last segment, so
        // the request is not whitelisted.
        val path = request.url.pathSegments.lastOrNull()
        if (path.isNullOrEmpty()) {
            return false
        }

        return whiteList.contains(path)
    }

    /**
     * Records the method, the URL and each listed header, using "no data" when a header is
     * missing. It adds the query for GET and DELETE and the body's string form for POST and PUT.
     * Other methods add nothing more.
     */
    protected fun reportInvalidSignature(request: Request) {
        val reqMsg = JsonObject().apply {
            putString("Method:", request.method)
            putString("Url:", request.url.toString())
            sapHeaders.forEach {
                putString(it, request.header(it) ?: "no data")
            }
            when (request.method) {
                "GET" -> putString("QueryParam:", request.url.query)
                "POST" -> putString("Body:", request.body.toString())
                "PUT" -> putString("Body:", request.body.toString())
                "DELETE" -> putString("QueryParam:", request.url.query)
            }
        }.toString()
        val ex =
            Exception("request fail with invalid signature which generated by Security API Protection")
        ErrorReporter.report(ex, reqMsg)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        return decode(response).notifyListeners()
    }
}
