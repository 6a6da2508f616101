/*
 * Builds the shared dispatchers once, on first use: a main-looper dispatcher whose handler marks
 * messages async on API 22+ and catches dispatch errors, plus IO, CPU and single pool dispatchers.
 */
package app.handler

import android.os.Looper
import com.dalveren.luban.base.logger.LLog
import com.dalveren.threadpool.ThreadPoolType
import exceptions.GlobalExceptionHandler
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlin.jvm.JvmField

object LuBanDispatchers {
    /**
     * An object's initializers run in declaration order, so this registration happens before any
     * dispatcher field is built.
     */
    init {
        GlobalExceptionHandler.getInstance().register { t, e -> logUncaught(t, e) }
    }

    @JvmField
    val mainDispatcher = Looper
        .getMainLooper()
        .toHandler(true)
        .asCoroutineDispatcher("fast-main")

    @JvmField
    val ioDispatcher = PoolDispatcher(ThreadPoolType.IO)
    @JvmField
    val computeDispatcher = PoolDispatcher(ThreadPoolType.CPU)
    @JvmField
    val singleDispatcher = PoolDispatcher(ThreadPoolType.Single)

    private fun logUncaught(t: Thread, e: Throwable) {
        LLog.e("LuBanDispatcher", e)
    }
}
