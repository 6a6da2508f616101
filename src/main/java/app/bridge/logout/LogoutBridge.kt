/*
 * Binds the "logout" method name to a bridge handler that takes a JSON object and answers with a
 * status response.
 */
package app.bridge.logout

import android.content.Context
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import bridge.BaseBridgeHandler
import com.google.gson.JsonObject

abstract class LogoutBridge(context: Context) : BaseBridgeHandler<JsonObject, StatusResponse>(context, JsonObject::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String {
        return "logout"
    }
}
