/*
 * In debug builds, inspects responses from the configured main host and surfaces API failures.
 * Each non-zero result code is logged, may be shown as a long debug toast, and is reported to
 * ErrorReporter on a random sample. parseResponse turns a response into an ApiResult, taking the
 * HTTP code and message for unsuccessful responses, or the JSON code and msg fields otherwise. The
 * toast switch is loaded from the network preferences when the interceptor is created and written
 * back by setErrorToastEnabled. The response is always returned unchanged.
 */
package app.network7

import android.widget.Toast
import app.AppContextHolder
import app.coroutine.AppDispatchers
import app.error5.ErrorReporter
import app.log.LoggerFacade
import app.support2.GlobalConfig
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kv.cache.PreferencesCache
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject
import java.security.SecureRandom

class ToastDebugInfoInterceptor : Interceptor {

    /**
     * Read once at construction, so a later change to the stored preference is only seen here if
     * it goes through setErrorToastEnabled on this instance.
     */
    private var errorToastEnabled: Boolean = PreferencesCache.instance
        .getPreferences("network")
        .getBoolean("enableRequestErrorToast", false)

    private fun parseResponse(response: Response): ApiResult {
        // HTTP failures return early without reading the body. For example, a 500 becomes
        // ApiResult(500, message).
        if (!response.isSuccessful) {
            return ApiResult(response.code, response.message)
        }
        val type = response.body?.contentType()?.type
        val subtype = response.body?.contentType()?.subtype
        // Only application/json bodies are parsed. Any other content type, or a missing body,
        // falls through to ApiResult() with code 0 and counts as success.
        if ("application".equals(type, ignoreCase = true) && "json".equals(subtype, ignoreCase = true)
        ) {
            try {
                // peekBody copies the body without consuming it, so the caller can still read the
                // response. Long.MAX_VALUE means there is no size cap.
                val json = response.peekBody(Long.MAX_VALUE).string()
                if (json.isNotEmpty()) {
                    val obj = JSONObject(json)
                    // Missing fields default to code 0 and an empty msg, so a JSON body without
                    // code is treated as success.
                    return ApiResult(obj.optInt("code", 0), obj.optString("msg", ""))
                }
            } catch (e: Exception) {
                // Malformed JSON is logged here and also ends up as code 0.
                LoggerFacade.warn("ToastDebugInfoInterceptor") { "decode response error. msg = ${e.message}" }
            }
        }
        return ApiResult()
    }

    fun setErrorToastEnabled(enabled: Boolean) {
        // Updates the in-memory flag first, then persists it asynchronously with apply().
        this.errorToastEnabled = enabled
        PreferencesCache.instance.getPreferences("network")
            .edit()
            .putBoolean("enableRequestErrorToast", enabled)
            .apply()
    }

    fun isErrorToastEnabled(): Boolean {
        return errorToastEnabled
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        // Release builds and other hosts skip parsing entirely.
        if (AppContextHolder.isDebug() && request.url.host == GlobalConfig.instance.host.value) {
            val apiResult = parseResponse(response)
            val api = request.url.pathSegments.lastOrNull()
            if (apiResult.code != 0) {
                if (errorToastEnabled) {
                    // The toast runs in a coroutine after a 100 ms delay, so intercept returns
                    // without waiting for it.
                    GlobalScope.launch(AppDispatchers.getDispatcher()) {
                        delay(100)
                        ToastUtil.showDebugToast(
                            AppContextHolder.getAppContext(),
                            "[DEBUG INFO]\napi = $api\ncode = ${apiResult.code}\nmsg = ${apiResult.msg}",
                            Toast.LENGTH_LONG,
                        )
                    }
                }
                LoggerFacade.error("ToastDebugInfoInterceptor") { "api = $api code = ${apiResult.code} msg = ${apiResult.msg} headers = ${request.headers.names()}" }
                // Report only about half of the failures
                if (SecureRandom().nextInt(100) < 50) {
                    // The report carries the full headers, whereas the log above lists only header
                    // names.
                    ErrorReporter.report(
                        Exception("ApiRequestFailed"),
                        "api = $api code = ${apiResult.code} msg = ${apiResult.msg} headers = ${request.headers}"
                    )
                }
            } else {
                LoggerFacade.verbose("ToastDebugInfoInterceptor") { "api = $api code = ${apiResult.code} msg = ${apiResult.msg}" }
            }
        }
        return response
    }

    /**
     * The defaults of code 0 and an empty msg are what intercept treats as success.
     */
    class ApiResult(
        val code: Int = 0,
        val msg: String = ""
    )

    companion object {}
}
