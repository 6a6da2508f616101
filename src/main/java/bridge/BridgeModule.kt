package bridge

/**
 * A group of bridge handlers registered together on a page's WebBridge.
 */
abstract class BridgeModule {
    abstract fun getHandlers(): List<BaseBridgeHandler<*, *>>

    fun getModules(): List<BaseBridgeHandler<*, *>> = getHandlers()
}
