package com.dalveren.foody.push.core

/**
 * Gets the connection state, one of IOnlinePushManager's STATE_* codes.
 */
interface IPushConnectionStateListener {
    fun onPushConnectionStateChanged(state: Int)
}
