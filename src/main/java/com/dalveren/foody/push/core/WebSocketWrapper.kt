/*
 * Wraps an OkHttp WebSocket that is created when the wrapper is constructed. WebSocket calls are
 * forwarded to that socket, and its events are relayed to a replaceable listener with the wrapper
 * itself as the socket argument. After cancel, or after the first closing, closed or failure
 * event, the listener is cleared so no further events reach it.
 */
package com.dalveren.foody.push.core

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.internal.ws.PingManager
import okhttp3.internal.ws.newCustomizedWssClient
import okio.ByteString

class WebSocketWrapper(
    private val httpClient: OkHttpClient,
    private val wsUrl: String,
    @Volatile var webSocketListener: WebSocketListener? = null
) : WebSocketListener(), WebSocket {

    /**
     * Built during construction with this wrapper as the listener, so every event from the
     * underlying socket arrives in the overrides below.
     */
    private val mWssClient: WebSocket = getWebSocketClient()

    private fun getWebSocketClient(): WebSocket {
        val request: Request = Request.Builder()
            .url(wsUrl)
            .build()
        // When PingManager.isFeatureEnable() is true, the socket comes from
        // newCustomizedWssClient; otherwise OkHttp's standard newWebSocket is used.
        return if (PingManager.isFeatureEnable()) {
            httpClient.newCustomizedWssClient(request, this)
        } else {
            httpClient.newWebSocket(request, this)
        }
    }

    override fun request(): Request = mWssClient.request()

    override fun queueSize(): Long = mWssClient.queueSize()

    override fun send(text: String): Boolean = mWssClient.send(text)

    override fun send(bytes: ByteString): Boolean = mWssClient.send(bytes)

    override fun close(code: Int, reason: String?): Boolean = mWssClient.close(code, reason)

    /**
     * The listener is cleared before cancelling, so no callback arriving afterwards is forwarded.
     */
    override fun cancel() {
        webSocketListener = null
        mWssClient.cancel()
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        webSocketListener?.onOpen(this, response)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        webSocketListener?.onMessage(this, text)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // The listener is cleared before forwarding, so a later onClosing, onClosed or onFailure
        // finds it null and is dropped.
        webSocketListener?.let {
            webSocketListener = null
            it.onClosing(this, code, reason)
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        webSocketListener?.let {
            webSocketListener = null
            it.onClosed(this, code, reason)
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        webSocketListener?.let {
            webSocketListener = null
            it.onFailure(this, t, response)
        }
    }
}
