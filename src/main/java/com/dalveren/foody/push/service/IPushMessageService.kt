/*
 * Declares the push messaging service: initialization, connect, reconnect and disconnect, syncing
 * a count of messages for a channel (optionally from a seqId), sending JSON to a channel, read
 * reports for push items, service binding and termination. It also has add and remove pairs for
 * message, connection-error and connection-state listeners. Incoming messages can pass through a
 * single PushMessageFilter and are delivered to PushMessageListener callbacks together with an
 * isSync flag.
 */
package com.dalveren.foody.push.service

import android.content.Context
import com.google.gson.JsonObject
import com.dalveren.android.spear.SpearService
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.IPushMonitorListener
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushMessage
import push.message.PushSourceMessage

@SpearService
interface IPushMessageService {

    fun init(context: Context)

    fun setPushMessageFilter(pushMessageFilter: PushMessageFilter)

    fun addPushMessageListener(listener: PushMessageListener)

    fun removePushMessageListener(listener: PushMessageListener)

    fun addPushConnectErrorListener(listener: IPushMonitorListener)

    fun removePushConnectErrorListener(listener: IPushMonitorListener)

    fun addPushConnectionStateListener(listener: IPushConnectionStateListener)

    fun removePushConnectionStateListener(listener: IPushConnectionStateListener)

    fun sync(channel: Int, count: Int)

    fun sync(seqId: String, channel: Int, count: Int)

    fun disconnect()

    fun mockPushMessage(pushMessage: String)

    fun connect(url: String?)

    fun reconnect(url: String?)

    fun send(channel: Int, jsonObjectString: String)

    fun send(channel: Int, jsonObject: JsonObject)

    fun reqPushRead(pushItems: List<PushItem>?)

    fun bindService()

    fun unBindService()

    fun terminate()

    /**
     * Listeners receive PushSourceMessage lists, while the filter below takes and returns
     * PushMessage lists.
     */
    interface PushMessageListener {
        fun onPushMessages(pushDetails: List<PushSourceMessage>, isSync: Boolean)
    }

    interface PushMessageFilter {
        fun filter(
            pushMessage: List<PushMessage>,
            isSync: Boolean,
            sourceType: PushSourceType
        ): List<PushMessage>
    }
}
