package app.zalvalio

import bridge.BridgeModule
import com.dalveren.tob.acc.ToBWebActivity

/**
 * Bridge Module abstract class to pass activity reference to actual implementation.
 */
abstract class AbstractWebBridgeModule(val activity: ToBWebActivity) : BridgeModule()
