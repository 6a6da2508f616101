package web.bridge

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import xc.j
import xc.k
import xc.u

/**
 * Handles "webNotify" bridge calls and passes a non-empty "notifyType" on to [onNotify].
 */
abstract class WebNotifyHandler(context: Context) :
    BaseBridgeHandler<k, StatusResponse>(
        context,
        k::class.java,
        StatusResponse::class.java
    ) {

    override fun getMethodName(): String {
        return "webNotify"
    }

    /**
     * Final, so subclasses only get onNotify. A null request, a missing notifyType or an empty one
     * is dropped without a reply.
     */
    final override fun handle(request: k?) {
        request ?: return
        val type = request.u("notifyType")?.j() ?: return
        if (!type.isNullOrEmpty()) {
            onNotify(type, request)
        }
    }

    abstract fun onNotify(type: String, request: k?)
}
