package app.coroutine

import android.os.Looper
import app.thread.ExecutorDispatcher
import app.thread.HandlerFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's coroutine dispatchers: main, io (shared pool), api (network pool), and single threads
 * for the camera and the core-server reconnect loop. Each is reachable as a property and as a call.
 */
object AppDispatchers {

    private fun threads(name: String): ThreadFactory {
        val count = AtomicInteger(0)
        return ThreadFactory { r -> Thread(r, "$name-${count.incrementAndGet()}").apply { isDaemon = true } }
    }

    private fun pool(name: String, core: Int, max: Int): ExecutorService =
        ThreadPoolExecutor(core, max, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), threads(name)).apply {
            allowCoreThreadTimeOut(true)
        }

    private val cpuCount = Runtime.getRuntime().availableProcessors()

    private val ioPool: ExecutorDispatcher by lazy {
        ExecutorDispatcher(pool("app-io", Math.max(4, Math.min(cpuCount + 1, 9)), Math.max(4, Math.min(cpuCount + 1, 9))))
    }
    private val apiPool: ExecutorDispatcher by lazy {
        ExecutorDispatcher(pool("app-api", Math.min(10, Math.max(4, 2 * cpuCount + 1)), Math.min(10, Math.max(4, 2 * cpuCount + 1))))
    }
    private val cameraThread: ExecutorDispatcher by lazy { ExecutorDispatcher(Executors.newSingleThreadExecutor(threads("app-camera"))) }
    private val reconnectThread: ExecutorDispatcher by lazy { ExecutorDispatcher(Executors.newSingleThreadExecutor(threads("app-reconnect"))) }
    private val fastMainDispatcher: MainCoroutineDispatcher by lazy {
        HandlerFactory.createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher("fast-main")
    }

    /** The pool behind io, for code that hands it to a library. */
    val executorService: ExecutorService get() = ioPool.getExecutor()

    @get:JvmName("mainDispatcher") val main: MainCoroutineDispatcher get() = Dispatchers.Main
    @get:JvmName("mainUpper") val Main: MainCoroutineDispatcher get() = Dispatchers.Main
    @get:JvmName("ioDispatcherProperty") val io: CoroutineDispatcher get() = ioPool
    @get:JvmName("ioUpper") val IO: CoroutineDispatcher get() = ioPool
    @get:JvmName("ioCapital") val Io: CoroutineDispatcher get() = ioPool
    @get:JvmName("ioDispatcherAlias") val ioDispatcher: CoroutineDispatcher get() = ioPool
    @get:JvmName("backgroundDispatcherProperty") val background: CoroutineDispatcher get() = Dispatchers.Default
    @get:JvmName("defaultDispatcherProperty") val default: CoroutineDispatcher get() = Dispatchers.Default
    @get:JvmName("workerDispatcher") val worker: CoroutineDispatcher get() = Dispatchers.Default
    @get:JvmName("networkDispatcher") val network: CoroutineDispatcher get() = apiPool
    @get:JvmName("dbDispatcher") val db: CoroutineDispatcher get() = ioPool
    @get:JvmName("appDispatcher") val dispatcher: MainCoroutineDispatcher get() = Dispatchers.Main

    fun main(): MainCoroutineDispatcher = Dispatchers.Main
    fun mainImmediate(): CoroutineDispatcher = Dispatchers.Main.immediate
    fun newMain(): MainCoroutineDispatcher = Dispatchers.Main
    fun fastMain(): MainCoroutineDispatcher = fastMainDispatcher
    fun ui(): MainCoroutineDispatcher = Dispatchers.Main
    fun get(): MainCoroutineDispatcher = Dispatchers.Main
    fun dispatcher(): MainCoroutineDispatcher = Dispatchers.Main
    fun getDispatcher(): MainCoroutineDispatcher = Dispatchers.Main
    fun io(): CoroutineDispatcher = ioPool
    fun newIo(): CoroutineDispatcher = ioPool
    fun ioDispatcher(): CoroutineDispatcher = ioPool
    fun getIo(): ExecutorDispatcher = ioPool
    fun getApi(): ExecutorDispatcher = apiPool
    fun network(): CoroutineDispatcher = apiPool
    fun launchDispatcher(): CoroutineDispatcher = ioPool
    fun background(): CoroutineDispatcher = Dispatchers.Default
    fun backgroundDispatcher(): CoroutineDispatcher = Dispatchers.Default
    fun default(): CoroutineDispatcher = Dispatchers.Default
    fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default
    fun computation(): CoroutineDispatcher = Dispatchers.Default
    fun worker(): CoroutineDispatcher = Dispatchers.Default
    fun camera(): CoroutineDispatcher = cameraThread
    fun reconnectDispatcher(): CoroutineDispatcher = reconnectThread
    fun getInstance(): AppDispatchers = this
}
