/*
 * Handles the log bridge call. It checks the request, the tag and the data in that order, and
 * answers with an error for the first one missing. When all three are present, it writes the data
 * as JSON to the info log and answers with success.
 */
package app.bridge2

import android.content.Context
import app.log.LoggerFacade
import app.json.toJsonString
import bridge.BaseBridgeHandler
import bridge.BaseResponse2
import bridge.BridgeResult

class LogBridgeHandler(
    context: Context,
) : BaseBridgeHandler<LogRequest, BridgeResult<BaseResponse2>>(
    context,
    LogRequest::class.java,
    BridgeResult::class.java as Class<BridgeResult<BaseResponse2>>,
) {

    override fun handle(request: LogRequest?) {
        if (request == null) {
            sendResponse(BridgeResult.error("Request body is required"))
            return
        }
        val tag = request.tag
        // isNullOrEmpty rejects both a missing tag and an empty one, so every entry is logged
        // under WebLog# followed by a real tag.
        if (tag.isNullOrEmpty()) {
            sendResponse(BridgeResult.error("Tag is required"))
            return
        }
        val content = request.data
        if (content == null) {
            sendResponse(BridgeResult.error("Content is required"))
            return
        }

        LoggerFacade.info("WebLog#$tag") {
            // If toJsonString gives null, orEmpty logs an empty message instead. The success reply
            // is still sent either way.
            content.toJsonString().orEmpty()
        }

        sendResponse(BridgeResult.success())
    }

    override fun getMethodName(): String = "log"
}
