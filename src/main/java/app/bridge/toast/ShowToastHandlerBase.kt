package app.bridge.toast

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.toast.ShowToastRequest

/**
 * Bridge method "showToast": the page asks for a toast.
 */
abstract class ShowToastHandlerBase(context: Context) : BaseBridgeHandler<ShowToastRequest, StatusResponse>(context, ShowToastRequest::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String = "showToast"
}
