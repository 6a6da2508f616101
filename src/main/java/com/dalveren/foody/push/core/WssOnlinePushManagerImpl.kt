/*
 * Keeps one WebSocket push connection alive and routes its traffic in both directions. An integer
 * state (1 disconnected, 2 connecting, 3 connected) lets connect open a socket only from the
 * disconnected state. The listener built in connect moves that state and notifies the monitor and
 * state listeners on worker coroutines. On an abnormal close or failure it schedules a delayed
 * retry, while a network change reported by NetworkMonitor triggers an immediate one. Incoming
 * text is parsed off the socket thread, and outgoing requests are serialized with Gson and sent
 * through whichever wrapper is current.
 */
package com.dalveren.foody.push.core

import app.AppContextHolder
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.push.core.message.PushClientRequest
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.core.message.PushReadRequest
import com.dalveren.foody.push.core.message.PushSyncRequest
import com.dalveren.foody.push.core.message.toJson
import com.google.gson.JsonObject
import dispatch.AppDispatchers
import app.error5.ErrorReporter
import com.google.gson.JsonParseException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.network9.ConnectionListener
import app.network9.NetworkMonitor
import app.network9.NetworkUtils2
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

@SpearImpl
class WssOnlinePushManagerImpl : IOnlinePushManager {

    /**
     * Supplies the delay before each automatic retry; onOpen reports each successful connection
     * back to it.
     */
    private val reconnectIntervalManager = ReconnectIntervalManager()
    /**
     * Holds at most one pending reconnect coroutine, because every new schedule cancels the
     * previous one, so repeated failures do not stack up parallel reconnects.
     */
    private var mReconnectJob: Job? = null

    /**
     * Volatile because send() reads it without taking the monitor lock, while socket callbacks
     * clear it from other threads.
     */
    @Volatile
    private var mWssClient: WebSocketWrapper? = null

    /**
     * Marks the listener of the newest socket; onFailure compares against it to drop failures from
     * sockets that a later connect already replaced.
     */
    @Volatile
    private var mWssListener: WebSocketListener? = null

    // 1 = disconnected, 2 = connecting, 3 = connected
    @Volatile
    private var mState: Int = 1

    /**
     * Written by NetworkMonitor callbacks; while it is false autoReconnect schedules nothing, and
     * the next "connected" callback restarts the link through reconnectImmediately instead.
     */
    private var isNetworkConnected: Boolean = false

    override var httpClient: OkHttpClient? = null
    override var pushMonitorListener: IPushMonitorListener? = null
    override var pushConnectionStateListener: IPushConnectionStateListener? = null
    override var pushMessageListener: IPushMessageListener? = null
    override var url: String? = null

    init {
        // Seeded from current connectivity before the listener is registered, so autoReconnect has
        // a value to check before the first change callback arrives.
        isNetworkConnected =
            NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())
        NetworkMonitor.apply {
            init(AppContextHolder.getContext())
            addListener(object : ConnectionListener {
                override fun onChanged(isConnected: Boolean) {
                    if (isConnected) {
                        LoggerFacade.info(TAG) { "[onChanged] network connected" }
                        isNetworkConnected = true
                        // Also cancels any pending delayed retry, so coming back online does not
                        // wait out the remaining interval.
                        reconnectImmediately()
                    } else {
                        LoggerFacade.info(TAG) { "[onChanged] network disconnected" }
                        isNetworkConnected = false
                    }
                }
            })
        }
    }

    @Synchronized
    override fun reconnect() {
        // disconnect forces the state to 1 first; without it, connect's state guard would return
        // early while a socket is connecting or open.
        disconnect()
        connect()
    }

    private fun autoReconnect() {
        if (!isNetworkConnected) {
            LoggerFacade.warn(TAG) { "[reconnect] network not connected" }
            return
        }
        // Replaces any earlier schedule, so only the most recent failure decides when the retry
        // happens.
        mReconnectJob?.cancel()
        mReconnectJob = GlobalScope.launch(AppDispatchers.worker) {
            val interval = reconnectIntervalManager.getReconnectInterval()
            LoggerFacade.info(TAG) { "[autoReconnect] after $interval ms" }
            delay(interval)
            // Skips the reconnect if the job was cancelled, for example by reconnectImmediately,
            // just as the delay finished.
            if (isActive) {
                LoggerFacade.info(TAG) { "[autoReconnect] reconnecting" }
                reconnect()
            }
        }
    }


    private fun reconnectImmediately() {
        mReconnectJob?.cancel()
        mReconnectJob = GlobalScope.launch(AppDispatchers.worker) {
            LoggerFacade.info(TAG) { "[reconnectImmediately] reconnecting" }
            reconnect()
        }
    }

    /**
     * Logs only real transitions, but notifies the state listener on every call, so calling
     * disconnect while already disconnected still reports state 1 again.
     */
    private fun setState(state: Int) {
        if (mState != state) {
            val oldState = mState
            mState = state
            LoggerFacade.debug(TAG) { "[setState] ${printState(oldState)} => ${printState(state)}" }
        }
        GlobalScope.launch(AppDispatchers.worker) {
            pushConnectionStateListener?.onPushConnectionStateChanged(state)
        }
    }

    @Synchronized
    override fun connect() {
        // Without a client and url, connect silently does nothing and the state stays unchanged.
        val httpClient = this.httpClient ?: return
        val url = this.url ?: return
        // A call while connecting or connected is a no-op; a caller who needs a fresh socket has
        // to go through reconnect.
        if (mState != 1) {
            LoggerFacade.debug(TAG) { "[connect] cancel by state: ${printState(mState)}" }
            return
        }
        setState(2)
        LoggerFacade.debug(TAG) { "[connect] url=${this.url}" }

        mWssClient = WebSocketWrapper(httpClient, url, object : WebSocketListener() {
            // Per-socket flag recording whether this socket ever opened, which lets onFailure
            // report a lost connection rather than a failed attempt.
            var isConnected = false

            init {
                // Runs while the listener is constructed, before the wrapper can deliver any
                // callback, so this socket is current from its first event on.
                mWssListener = this
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                reconnectIntervalManager.markReconnectSuccess()
                synchronized(this@WssOnlinePushManagerImpl) {
                    LoggerFacade.info(TAG) { "[onOpen] connected" }
                    setState(3)
                    isConnected = true
                    pushMonitorListener?.onMonitorConnected()
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                // Empty frames are dropped before any parsing is scheduled.
                if (text.isEmpty()) {
                    LoggerFacade.warn(TAG) { "[onMessage] empty text" }
                    return
                }
                LoggerFacade.debug(TAG) { "[onMessage] $text" }
                // Parsing and listener delivery run on the io dispatcher, keeping the socket
                // callback thread free.
                GlobalScope.launch(AppDispatchers.io) {
                    onMessageDispatch(text)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosing(webSocket, code, reason)
                synchronized(this@WssOnlinePushManagerImpl) {
                    // Cancels the socket instead of completing the close handshake, then frees the
                    // slot so a later connect is allowed.
                    webSocket.cancel()
                    mWssClient = null
                    setState(1)
                    // 1000 is the WebSocket normal-closure code; any other code, such as 1001 from
                    // a server going away, schedules a retry.
                    if (code == 1000) {
                        LoggerFacade.info(TAG) { "[onClosing] normal" }
                    } else {
                        LoggerFacade.warn(TAG) { "[onClosing] reconnect, code=$code reason=$reason" }
                        autoReconnect()
                    }
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                synchronized(this@WssOnlinePushManagerImpl) {
                    if (mWssListener !== this) {
                        LoggerFacade.debug(TAG) { "[onFailure] ignored for replaced socket" }
                        return
                    }
                    // Null when the failure came without an HTTP response, for example on a
                    // network error.
                    val code = response?.code
                    LoggerFacade.error(TAG) { "[onFailure] code=$code msg=${t.message}" }
                    mWssClient = null
                    setState(1)
                    // A 401 or 200 leaves the manager disconnected with no retry and no monitor
                    // callback. A null code counts as "not 200", so a socket that never opened
                    // reports onMonitorConnectError(null, message) and then schedules a retry.
                    if (code == 401) {
                        LoggerFacade.debug(TAG) { "[onFailure] unauthorized" }
                    } else if (code != 200) {
                        GlobalScope.launch(AppDispatchers.worker) {
                            if (isConnected) {
                                pushMonitorListener?.onMonitorDisconnected(code, t.message)
                            } else {
                                pushMonitorListener?.onMonitorConnectError(code, t.message)
                            }
                        }
                        LoggerFacade.info(TAG) { "[onFailure] reconnect" }
                        autoReconnect()
                    }
                }
            }
        })
    }

    @Synchronized
    override fun disconnect() {
        LoggerFacade.debug(TAG) { "[disconnect]" }
        // After cancel and clearing the client, state 1 lets the next connect pass its guard.
        mWssClient?.cancel()
        mWssClient = null
        setState(1)
    }

    /**
     * Forwards the original, unmodified string for types 1 and 3 and ignores every other type. A
     * message missing "type" makes get return null, so asInt throws, and the second catch handles
     * that case.
     */
    fun onMessageDispatch(jsonObjString: String) {
        try {
            val jO =
                Gsons.default.fromJson(jsonObjString, JsonObject::class.java)
            val type = jO.get("type").asInt
            LoggerFacade.debug(TAG) { "[onMessageDispatch] type=$type" }
            when (type) {
                1, 3 -> {
                    pushMessageListener?.onPushMessageReceived(jsonObjString)
                }
            }
        } catch (e: JsonParseException) {
            LoggerFacade.debug(TAG) { "[onMessageDispatch] error: ${e.message}" }
            ErrorReporter.reportUnexpected(e)
        } catch (e: RuntimeException) {
            LoggerFacade.debug(TAG) { "[onMessageDispatch] error: ${e.message}" }
            ErrorReporter.reportUnexpected(e)
        }
    }

    /**
     * Returns false for a null or empty list, and also when building, serializing or sending the
     * request throws.
     */
    override fun reqPushRead(pushItems: List<PushItem>?): Boolean {
        if (pushItems == null || pushItems.isEmpty()) {
            LoggerFacade.warn(TAG) { "[reqPushRead] pushItems is empty" }
            return false
        }
        val result = kotlin.runCatching {
            send(
                PushReadRequest.build(pushItems).toJson()
            )
        }
        if (result.isFailure) {
            LoggerFacade.error(TAG) { "[reqPushRead] failed: ${result.exceptionOrNull()?.message}" }
        }
        // Elvis binds tighter than &&, so this reads as isSuccess && (getOrNull() ?: false): the
        // result is true only if send itself returned true.
        return result.isSuccess && result.getOrNull() ?: false
    }

    override fun send(string: String): Boolean {
        // Returns false when no socket is current; otherwise the wrapper's own result is passed
        // through.
        return mWssClient?.send(string) ?: false
    }

    override fun sync(seqId: String, channel: Int, count: Int) {
        // The request is built with the current epoch milliseconds as a string; the outcome of the
        // send is discarded.
        val pushSync = PushSyncRequest(System.currentTimeMillis().toString())
        pushSync.data.seq_id = seqId
        pushSync.data.channel = channel
        pushSync.data.body.count = count
        sync(pushSync)
    }

    override fun send(channelId: Int, jsonObject: JsonObject): Boolean {
        // Wraps the caller's JSON body and channel in a request stamped with the current epoch
        // milliseconds, then sends it over the current socket.
        val pushClientRequest = PushClientRequest(System.currentTimeMillis().toString())
        pushClientRequest.data.channel = channelId
        pushClientRequest.data.body = jsonObject
        val jsonStr = Gsons.default.toJson(pushClientRequest)
        return send(jsonStr)
    }

    private fun sync(pushSync: PushSyncRequest) {
        val jsonStr = Gsons.default.toJson(pushSync)
        send(jsonStr)
    }

    private fun printState(state: Int): String {
        // Any unknown value, not only 1, prints as "disconnect".
        return when (state) {
            3 -> "connected"
            2 -> "connecting"
            else -> "disconnect"
        }
    }

    /**
     * Read without the lock; the volatile field guarantees the caller sees the latest written
     * value.
     */
    override fun getState() = mState

    override fun init(initBridge: InitBridge) {
        // Stored in the companion object, so the bridge is shared across instances and can be read
        // statically but set only from here.
        mInitBridge = initBridge
    }

    override fun setReconnectIntervals(intervals: Array<Long>) {
        // Replaces the whole interval array the retry delays are taken from.
        reconnectIntervalManager.reconnectIntervals = intervals
    }

    companion object {
        private const val TAG = "Push#WssOnlinePushManager"
        var mInitBridge: InitBridge? = null
            private set
    }
}
