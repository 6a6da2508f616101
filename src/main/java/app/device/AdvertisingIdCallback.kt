package app.device

import bridge.BridgeResult

/** Receives the result of an advertising-id fetch: the id, or the error's message. */
fun interface AdvertisingIdCallback {
    fun onResult(result: BridgeResult<AdvertisingIdResponse>)
}
