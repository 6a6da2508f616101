/*
 * Registers the openLivechat bridge call and passes its request, even a null one, to
 * LivechatModuleHelper.openLivechat. It never calls sendResponse itself.
 */
package app.bridge2

import android.content.Context
import bridge.BaseBridgeHandler

class OpenLivechatHandler(
    context: Context,
) : BaseBridgeHandler<LivechatRequest, Void>(context, LivechatRequest::class.java, Void::class.java) {

    override fun getMethodName(): String = "openLivechat"

    override fun handle(data: LivechatRequest?) {
        LivechatModuleHelper.openLivechat(data)
    }
}
