/*
 * Builds, for each OkHttp call, one CompositeEventListener that passes every OkHttp event on to
 * listeners made by the supplied factories, in list order. Calls that the Cronet service reports
 * as taken by it get a composite with no delegates, so their events reach none of the supplied
 * listeners. Even so, callStart stamps the request's HttpRequestTag with a wall-clock and an
 * uptime start time, when such a tag is attached, before any delegate runs. The Cronet service
 * comes from the service loader through a LazyFactory and is read again on each create call.
 */
package app.network4

import android.os.SystemClock
import app.common.LazyFactory
import app.cronet.queue.HttpRequestTag
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.cronet.service.ICronetService
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class CronetEventListenerFactory(private val factories: List<EventListener.Factory>?) :
        EventListener.Factory {
    /**
     * Wraps the service lookup in LazyFactory so it is not done directly at construction; the
     * getter below reads its value each time it is used.
     */
    private val cronetServiceLazy = LazyFactory { ServiceLoader.getService(ICronetService::class.java) }
    // 获取cronet服务
    private val cronetService get() = cronetServiceLazy.value

    /**
     * A missing Cronet service counts as not taken, so every call then gets the supplied
     * listeners.
     */
    private fun isCronetCall(call: Call) = cronetService?.isTakenByCronet(call) ?: false

    override fun create(call: Call): EventListener {
        // For a Cronet-taken call the list is null, so the composite forwards nothing, but it
        // still stamps queue times in callStart.
        val eventListeners = if (isCronetCall(call)) { // 不处理这个分支（cronet的call）
            null
        } else {
            // Each factory makes a fresh listener for this call, in factory order. A null factory
            // list gives null and an empty one gives an empty list, and both mean no delegates.
            factories?.map { factory -> factory.create(call) }
        }
        return CompositeEventListener(eventListeners)
    }

    /**
     * Every override first runs the base EventListener method and then passes the same arguments
     * to each listener in list order; a null list makes the forwarding a no-op. An exception
     * thrown by one listener stops delivery to the listeners after it.
     */
    class CompositeEventListener(val listeners: List<EventListener>?) : EventListener() {
        companion object {}

        override fun callEnd(call: Call) {
            super.callEnd(call)
            listeners?.forEach { it.callEnd(call) }
        }

        override fun callFailed(call: Call, ioe: IOException) {
            super.callFailed(call, ioe)
            listeners?.forEach { it.callFailed(call, ioe) }
        }

        override fun callStart(call: Call) {
            super.callStart(call)

            // Requests without an HttpRequestTag skip the stamping. The stamping happens before
            // the delegates are called, so they already see the new times.
            call.request().tag(HttpRequestTag::class.java)?.let { tag ->
                tag.queueStartTime = System.currentTimeMillis()
                // SystemClock.uptimeMillis is not moved by wall-clock changes and does not advance
                // in deep sleep, so it is stored alongside currentTimeMillis rather than replacing
                // it.
                tag.queueStartUptime = SystemClock.uptimeMillis()
                LoggerFacade.d("EventListenerProxy") { "callStart() >>> update queueStartTime:${tag.queueStartTime} url: ${call.request().url}" }
            }
            listeners?.forEach { it.callStart(call) }
        }

        override fun connectEnd(
                call: Call,
                inetSocketAddress: InetSocketAddress,
                proxy: Proxy,
                protocol: Protocol?
        ) {
            super.connectEnd(call, inetSocketAddress, proxy, protocol)
            listeners?.forEach { it.connectEnd(call, inetSocketAddress, proxy, protocol) }
        }

        override fun connectFailed(
                call: Call,
                inetSocketAddress: InetSocketAddress,
                proxy: Proxy,
                protocol: Protocol?,
                ioe: IOException
        ) {
            super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
            listeners?.forEach { it.connectFailed(call, inetSocketAddress, proxy, protocol, ioe) }
        }

        override fun connectStart(
                call: Call,
                inetSocketAddress: InetSocketAddress,
                proxy: Proxy
        ) {
            super.connectStart(call, inetSocketAddress, proxy)
            listeners?.forEach { it.connectStart(call, inetSocketAddress, proxy) }
        }

        override fun connectionAcquired(call: Call, connection: Connection) {
            super.connectionAcquired(call, connection)
            listeners?.forEach { it.connectionAcquired(call, connection) }
        }

        override fun connectionReleased(call: Call, connection: Connection) {
            super.connectionReleased(call, connection)
            listeners?.forEach { it.connectionReleased(call, connection) }
        }

        override fun dnsEnd(
                call: Call,
                domainName: String,
                inetAddressList: List<InetAddress>
        ) {
            super.dnsEnd(call, domainName, inetAddressList)
            listeners?.forEach { it.dnsEnd(call, domainName, inetAddressList) }
        }

        override fun dnsStart(call: Call, domainName: String) {
            super.dnsStart(call, domainName)
            listeners?.forEach { it.dnsStart(call, domainName) }
        }

        override fun requestBodyEnd(call: Call, byteCount: Long) {
            super.requestBodyEnd(call, byteCount)
            listeners?.forEach { it.requestBodyEnd(call, byteCount) }
        }

        override fun requestBodyStart(call: Call) {
            super.requestBodyStart(call)
            listeners?.forEach { it.requestBodyStart(call) }
        }

        override fun requestFailed(call: Call, ioe: IOException) {
            super.requestFailed(call, ioe)
            listeners?.forEach { it.requestFailed(call, ioe) }
        }

        override fun requestHeadersEnd(call: Call, request: Request) {
            super.requestHeadersEnd(call, request)
            listeners?.forEach { it.requestHeadersEnd(call, request) }
        }

        override fun requestHeadersStart(call: Call) {
            super.requestHeadersStart(call)
            listeners?.forEach { it.requestHeadersStart(call) }
        }

        override fun responseBodyEnd(call: Call, byteCount: Long) {
            super.responseBodyEnd(call, byteCount)
            listeners?.forEach { it.responseBodyEnd(call, byteCount) }
        }

        override fun responseBodyStart(call: Call) {
            super.responseBodyStart(call)
            listeners?.forEach { it.responseBodyStart(call) }
        }

        override fun responseFailed(call: Call, ioe: IOException) {
            super.responseFailed(call, ioe)
            listeners?.forEach { it.responseFailed(call, ioe) }
        }

        override fun responseHeadersEnd(call: Call, response: Response) {
            super.responseHeadersEnd(call, response)
            listeners?.forEach { it.responseHeadersEnd(call, response) }
        }

        override fun responseHeadersStart(call: Call) {
            super.responseHeadersStart(call)
            listeners?.forEach { it.responseHeadersStart(call) }
        }

        /**
         * The handshake is nullable and is passed on unchanged, null included.
         */
        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            super.secureConnectEnd(call, handshake)
            listeners?.forEach { it.secureConnectEnd(call, handshake) }
        }

        override fun secureConnectStart(call: Call) {
            super.secureConnectStart(call)
            listeners?.forEach { it.secureConnectStart(call) }
        }
    }
}
