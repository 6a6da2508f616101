package webbridge

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupRequest
import com.dalveren.web.sdk.bridge.protocol.popup.ShowPopupResponse

/**
 * Bridge method "showPopup": the page asks for a popup; the answer says which button was tapped.
 */
abstract class BridgeModule(context: Context) :
    BaseBridgeHandler<ShowPopupRequest, ShowPopupResponse>(context, ShowPopupRequest::class.java, ShowPopupResponse::class.java) {

    override fun getMethodName(): String = "showPopup"

    final override fun handle(request: ShowPopupRequest?) = showPopup(request)

    abstract fun showPopup(request: ShowPopupRequest?)
}
