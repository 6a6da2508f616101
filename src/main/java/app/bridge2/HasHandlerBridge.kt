package app.bridge2

import android.content.Context
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName

/**
 * Bridge method "hasHandler": the page asks whether the app serves a bridge method of the given name.
 */
class HasHandlerBridge(context: Context) :
    BaseBridgeHandler<HasHandlerBridge.Request, HasHandlerBridge.Response>(context, Request::class.java, Response::class.java) {

    override fun handle(request: Request?) {
        val name = request?.handlerName
        sendResponse(Response(!name.isNullOrEmpty() && bridge?.getHandler(name) != null))
    }

    override fun getMethodName(): String = "hasHandler"

    class Request {
        @SerializedName("handlerName")
        var handlerName: String? = null
    }

    class Response(@SerializedName("hasHandler") val hasHandler: Boolean)
}
