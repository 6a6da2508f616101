package com.dalveren.web.sdk.bridge.internal

/** An event the app sends to a page through its bridge: the event's name and its JSON data. */
class BridgeMessage private constructor(val name: String, val dataJson: String?) {
    companion object {
        @JvmStatic
        fun forEvent(name: String, dataJson: String?): BridgeMessage = BridgeMessage(name, dataJson)
    }
}
