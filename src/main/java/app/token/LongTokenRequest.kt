/*
 * Bridge handler for getLongToken that takes no payload and sends the provider's device ID,
 * wrapped in a LongToken, as a success result.
 */
package app.token

import android.content.Context
import bridge.BaseBridgeHandler
import signatureerrors.ErrorResponses
import signaturedata.LongToken
import bridge.BridgeResult
import app.sps.SpsClient

class LongTokenRequest(
    context: Context,
    @JvmField val provider: SpsClient
) : BaseBridgeHandler<Void, BridgeResult<LongToken>>(
    context,
    Void::class.java,
    BridgeResult::class.java as Class<BridgeResult<LongToken>>
) {

    override fun getMethodName(): String {
        return "getLongToken"
    }

    override fun handle(request: Void?) {
        try {
            val token = LongToken(provider.getDeviceId())
            sendResponse(BridgeResult.success(token))
        } catch (e: Exception) {
            sendResponse(ErrorResponses.common.genericError())
        }
    }
}
