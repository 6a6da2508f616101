/*
 * Reports failed chat HTTP responses as events. parseReturnCode turns a response into a
 * ResponseResult. A status outside 200..399 stops there. Otherwise the JSON body is read and its
 * return code is pulled out by a parser configured with the "error" key. reportError skips only a
 * successful result with code 0. Any other result is mapped to an event id by a substring of the
 * URL, and URLs that match no branch are logged but not reported.
 */
package chat.config

import app.dns2.HttpResponseUtils
import app.log.LoggerFacade
import com.dalveren.foody.driver.tracker.nonbizapitracker.JsonReturnCodeParser
import okhttp3.Response
import report.EventReporter

class ChatErrorReporter {

    private val parser by lazy {
        JsonReturnCodeParser(listOf("error"))
    }

    /**
     * toString becomes the event's logMsg. Status 500 gives "status=500", success with code 0
     * gives "success", code 7 gives "code=7", and success with a null code gives "code=null".
     */
    private data class ResponseResult(val success: Boolean, val statusCode: Int, val code: Int?) {
        override fun toString(): String {
            return if (!success) {
                "status=$statusCode"
            } else if (code == 0) {
                "success"
            } else {
                "code=$code"
            }
        }
    }

    /**
     * Redirect statuses count as success here, so their body is still parsed.
     */
    private fun isSuccessful(response: Response) = response.code in 200..399

    private fun parseReturnCode(response: Response): ResponseResult {
        val status = response.code
        if (!isSuccessful(response)) {
            return ResponseResult(isSuccessful(response), status, null)
        }
        // A failure to read the body is logged and treated as null. That returns success with a
        // null code, which reportError still reports.
        val body = runCatching { HttpResponseUtils.getResponseJson(response, TAG) }.getOrElse { e ->
            LoggerFacade.error(TAG) { "peekBizResponse() >>> failed: $e" }
            null
        } ?: return ResponseResult(isSuccessful(response), status, null)
        val code = parser.parseReturnCode(body)
        return ResponseResult(isSuccessful(response), status, code)
    }

    fun reportError(url: String, response: Response) {
        val rr = parseReturnCode(response)
        if (rr.success && rr.code == 0) {
            LoggerFacade.debug(TAG) { "reportError() >>> no need to report error: $rr" }
            return
        }

        LoggerFacade.info(TAG) { "reportError() >>> report $rr for $url" }
        when {
            url.contains("read_conversation") ->
                EventReporter.instance.report(80300001, logMsg = rr.toString())
            url.contains("get_conversation_id") ->
                EventReporter.instance.report(80300003, logMsg = rr.toString())
            url.contains("get_biz_conv_info_by_conv_id") || url.contains("get_conversation_list_by_ids") ->
                EventReporter.instance.report(80300002, logMsg = rr.toString())
            else -> Unit
        }
    }

    private companion object {

        const val TAG = "FoodyChatErrorReporter"
    }
}
