/*
 * Serves the getZenbedexBlackbox bridge method, which takes no request body (Void) and replies
 * with a default ZenbedexBlackboxResponse.
 */
package bridge.handlers

import android.content.Context
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import bridge.BaseBridgeHandler

class ZenbedexBlackboxHandler(
    context: Context
) : BaseBridgeHandler<Void, ZenbedexBlackboxResponse>(
    context,
    Void::class.java,
    ZenbedexBlackboxResponse::class.java
) {
    override fun getMethodName(): String = "getZenbedexBlackbox"

    // Always answers with an empty response.
    override fun handle(request: Void?) {
        // Sent from an IO coroutine, so handle returns before the reply goes out.
        GlobalScope.launch(AppDispatchers.io()) {
            sendResponse(ZenbedexBlackboxResponse())
        }
    }
}
