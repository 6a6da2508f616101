/*
 * Subclasses supply only onNotify, because handle is final and performs the request checks itself.
 */
package web.bridge

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.google.gson.JsonObject

/**
 * Handles "webNotify" bridge calls and passes a non-empty "notifyType" on to [onNotify].
 */
abstract class WebNotifyHandler(context: Context) :
    BaseBridgeHandler<JsonObject, StatusResponse>(
        context,
        JsonObject::class.java,
        StatusResponse::class.java
    ) {

    override fun getMethodName(): String {
        return "webNotify"
    }

    final override fun handle(request: JsonObject?) {
        request ?: return
        // A null request or a missing notifyType key returns silently, and the check below also
        // drops an empty value.
        val type = request.get("notifyType")?.asString ?: return
        if (!type.isNullOrEmpty()) {
            onNotify(type, request)
        }
    }

    abstract fun onNotify(type: String, request: JsonObject?)
}
