/*
 * Answers the popWebView bridge call by passing the request's data and count to the hosting
 * screen. CaptchaManager gets the first chance at the data, and if it consumes it no status
 * response is sent at all. Otherwise the reply is StatusResponse(1) only when the request is
 * present and the context implements PopWebViewListener, and StatusResponse(0) in every other
 * case.
 */
package app.bridge2

import android.content.Context
import app.bridge.navigation.PopWebViewHandlerBase
import app.log.LoggerFacade
import captcha.CaptchaManager
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest

class PopWebViewHandler(context: Context) : PopWebViewHandlerBase(context) {

    override fun handle(request: PopWebViewRequest?) {
        LoggerFacade.debug("bridge.popWebView") { "onBridgeCalled ${request?.count} activities with cache ${request?.data}" }
        val activity = context as? HybridActivity
        // This runs before the null check, so it is called with null data when there is no request
        // and with a null activity when the context is not a HybridActivity.
        if (CaptchaManager.handleCaptchaResult(activity, activity?.url, request?.data)) {
            return
        }
        if (request == null) {
            sendResponse(StatusResponse(0))
            return
        }
        val popWebView = context as? PopWebViewListener
        if (popWebView == null) {
            LoggerFacade.info("bridge.popWebView") { "context is not IPopWebView " }
            sendResponse(StatusResponse(0))
            return
        }
        popWebView.onPopWebViewResult(request.data, request.count)
        sendResponse(StatusResponse(1))
    }

    companion object
}
