/*
 * Contract for an online push connection manager: it is initialised from an InitBridge, connects,
 * disconnects and reconnects, sends raw text or per-channel JSON, syncs from a sequence id, and
 * exposes its state plus message, monitor and connection-state listeners and an optional
 * OkHttpClient.
 */
package com.dalveren.foody.push.core

import com.dalveren.android.spear.SpearService
import com.dalveren.foody.push.core.message.PushItem
import com.google.gson.JsonObject
import okhttp3.OkHttpClient

@SpearService
interface IOnlinePushManager {
    /**
     * Connection state values returned by getState().
     */
    companion object {
        const val STATE_DISCONNECT = 1
        const val STATE_CONNECTING = 2
        const val STATE_CONNECTED = 3
    }

    fun init(initBridge: InitBridge)
    fun send(message: String): Boolean
    fun send(
        channelId: Int,
        jsonObject: JsonObject
    ): Boolean
    fun reqPushRead(pushItems: List<PushItem>?): Boolean
    fun setReconnectIntervals(intervals: Array<Long>)
    fun connect()
    fun disconnect()
    var url: String?
    fun getState(): Int
    fun sync(seqId: String, channel: Int, count: Int)
    var pushMessageListener: IPushMessageListener?
    var pushMonitorListener: IPushMonitorListener?
    var pushConnectionStateListener: IPushConnectionStateListener?
    var httpClient: OkHttpClient?
    fun reconnect()
}
