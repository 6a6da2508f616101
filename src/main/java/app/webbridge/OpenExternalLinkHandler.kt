/*
 * Exposes one ExternalLinkModule, created together with the handler, under the module's own method
 * name.
 */
package app.webbridge

import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity
import externallink.ExternalLinkModule

class OpenExternalLinkHandler(val activity: ToBWebActivity) : BridgeHandler {
    private val openExternalLinkModule = ExternalLinkModule(activity)
    override val methodName: String
        get() = openExternalLinkModule.methodName

    /**
     * Every call returns that same module instance instead of building a new one.
     */
    override fun createHandler(): BaseBridgeHandler<*, *> {
        return openExternalLinkModule
    }
}
