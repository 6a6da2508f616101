package com.dalveren.foody.push.core

/**
 * Gets each push packet of type 1 or 3 as the raw JSON text the channel received.
 */
interface IPushMessageListener {
    fun onPushMessageReceived(message: String)
}
