package action2

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.network.logging.CommandPacket as FramedPacket
import app.network.logging.PacketReader
import app.api.ApiResult
import app.server.RequestCallbackRegistry
import app.server.ServerSelector
import app.network.debug.PacketLogger
import request.BaseRequest
import tcp.TcpRequest
import tcp.TcpResponse
import com.garena.tcpcore.TCPClient
import com.garena.tcpcore.exception.TCPError
import com.squareup.wire.Message
import com.squareup.wire.Wire
import packet.CommandPacket
import processor.ProcessorRouter
import java.io.InputStream
import network.NetworkUtil
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The core-server link: one TCP connection to the server AppRuntimeConfig names, frames read by
 * PacketReader and handed by command to the processors of ProcessorRegistry, requests framed by
 * CommandPacket and timed out after requestTimeOut.
 */
object AppRuntime {

    interface ErrorHandler {
        fun onError(throwable: Throwable, customMsg: String?)
    }

    interface LogSink {
        fun report(throwable: Throwable, message: String?)
    }

    interface ServerStatusCallback {
        fun onConnected()

        fun onDisconnected()
    }

    /** The signed-in user the request ids are built from. */
    class Session {
        @Volatile
        var userId: String = ""
    }

    /** The settings the packet framing reads (app type, country, debug). */
    class Config(val appType: Int, val country: String, val isDebug: Boolean)

    @JvmField
    val instance: AppRuntime = this

    @get:JvmName("wireInstance")
    val wire: Wire = Wire()

    private val session = Session()
    private val statusListeners = CopyOnWriteArrayList<ServerStatusCallback>()
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "core-server").apply { isDaemon = true }
    }
    private var runtimeConfig: AppRuntimeConfig? = null
    private var appContext: Context? = null
    private val retryPolicy = RetryPolicy()
    @Volatile
    private var retryTimes = 0
    private var selector: ServerSelector? = null
    private val reader = PacketReader()
    private val client = TCPClient(object : TCPClient.Listener {
        override fun readFrame(input: InputStream) {
            reader.setInputStream(input)
            val packet = reader.read() as? FramedPacket ?: return
            val requestId = packet.requestId
            PacketLogger.logResponse(TcpResponse(packet, TCPError.NONE))
            if (requestId != null && ProcessorRouter.getInstance().isPending(requestId)) {
                ProcessorRouter.getInstance().handleResponse(requestId)
                packet.parsedMessage?.let { RequestCallbackRegistry.takeCallback(requestId)?.onResponse(it) }
            }
            ProcessorRouter.getInstance().dispatch(packet.orgPacket.command, packet.orgPacket.data)
        }

        override fun onConnected() {
            retryTimes = 0
            statusListeners.forEach { it.onConnected() }
        }

        override fun onDisconnected(cause: Throwable?) {
            cause?.let { ErrorReporter.logThrowable(it, "core server disconnected") }
            statusListeners.forEach { it.onDisconnected() }
            // A drop the app did not ask for is retried.
            if (cause != null) retry()
        }
    })

    val config: Config
        get() {
            val c = runtimeConfig
            return Config(c?.appType() ?: 0, c?.countryCode() ?: "", c?.isDebugAllowed() ?: false)
        }

    fun config(): AppRuntimeConfig = runtimeConfig ?: error("AppRuntime.setup was not called")

    fun wire(): Wire = wire

    fun getWire(): Wire = wire

    fun getProtoParser(): Wire = wire

    fun getSession(): Session = session

    fun scheduler(): ScheduledExecutorService = executor

    /** The requests the link sends by itself: current() is the config's request, none before setup. */
    object Requests {
        fun current(): BaseRequest? = AppRuntime.runtimeConfig?.request()
    }

    fun requests(): Requests = Requests

    fun setup(context: Context, config: AppRuntimeConfig) {
        runtimeConfig = config
        appContext = context.applicationContext
        selector = ServerSelector(config.partnerApiAddress(), config.countryCode(), config.servers())
        CoreServerReconnectManager.setConfigProvider(object : OrderCompleteInfo {
            override fun getCoreServerIntervalMs(): Long = config.autoReconnectTime()
        })
        val handler = config.errorHandler()
        ErrorReporter.setLogSink(object : LogSink {
            override fun report(throwable: Throwable, message: String?) = handler.onError(throwable, message)
        })
    }

    /** Connects in the background unless connected already. */
    fun start() {
        executor.execute { if (!client.isConnected) connectNow() }
    }

    fun connect() {
        executor.execute { connectNow() }
    }

    fun disconnect() {
        client.close()
    }

    private fun connectNow() {
        val config = runtimeConfig ?: return
        val selector = selector ?: return
        selector.selectNextServer()
        val url = selector.currentUrl.substringAfter("://")
        val host = url.substringBeforeLast(':')
        val port = url.substringAfterLast(':').toIntOrNull() ?: return
        try {
            client.connect(host, port, config.isSslEnabled(), config.requestTimeOut())
            config.request().sendNow()
        } catch (e: Exception) {
            ErrorReporter.logThrowable(e, "connect $host:$port")
            statusListeners.forEach { it.onDisconnected() }
            retry()
        }
    }

    /**
     * The next connect attempt after RetryPolicy's delay; once its attempts are used up, the link is
     * tried again after the configured reconnect interval.
     */
    private fun retry() {
        if (retryTimes >= retryPolicy.getMaxRetries()) {
            retryTimes = 0
            Handler(Looper.getMainLooper()).post { CoreServerReconnectManager.scheduleReconnect() }
            return
        }
        val delay = retryPolicy.getDelay(retryTimes++)
        executor.schedule({ if (!client.isConnected) connectNow() }, delay.toLong(), TimeUnit.MILLISECONDS)
    }

    /** The network state code (NetworkUtil.getNetworkStateCode) RetryPolicy reads. */
    fun getNetworkState(): Int = NetworkUtil.getNetworkStateCode(appContext)

    fun sendPacket(packet: CommandPacket, url: String, requestId: String, message: Message?) {
        val framed = FramedPacket(requestId, message, packet)
        ProcessorRouter.getInstance().onRequestSent(requestId)
        PacketLogger.logRequest(TcpRequest(framed))
        try {
            client.send(framed.toByteArray())
        } catch (e: Exception) {
            ErrorReporter.logThrowable(e, url)
            fail(packet.command, requestId, TCPError.UNKNOWN)
            return
        }
        val timeout = runtimeConfig?.requestTimeOut()?.toLong() ?: 30000L
        executor.schedule({ fail(packet.command, requestId, TCPError.TIMEOUT) }, timeout, TimeUnit.MILLISECONDS)
    }

    private fun fail(command: Int, requestId: String, error: TCPError) {
        if (!ProcessorRouter.getInstance().isPending(requestId)) return
        ProcessorRouter.getInstance().dispatchError(command, requestId, error)
        RequestCallbackRegistry.takeCallback(requestId)?.onError(ApiResult(error.ordinal, error.name))
    }

    fun registerServerStatusListener(listener: ServerStatusCallback) {
        statusListeners.addIfAbsent(listener)
    }

    fun isConnected(): Boolean = client.isConnected

    fun isCoreConnected(): Boolean = isConnected()

    fun isCoreServerConnected(): Boolean = isConnected()

    fun isReady(): Boolean = runtimeConfig != null && isConnected()

    fun isFineNetwork(): Boolean = isConnected()
}
