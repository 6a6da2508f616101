/*
 * Contract that pairs a bridge method name with a factory for its handler.
 */
package app.webbridge

import bridge.BaseBridgeHandler

interface BridgeHandler {
    val methodName: String
    fun createHandler(): BaseBridgeHandler<*, *>
}
