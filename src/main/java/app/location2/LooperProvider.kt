/*
 * Supplies one shared background thread for LocationManager callbacks; the thread starts on first
 * use, and posted blocks run there in posting order.
 */
package app.location2

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.common.LazyFactory

/**
 * 统一管理LocationManager的Looper
 */
object LooperProvider {

    private val handlerThread: HandlerThread = HandlerThread("LooperProvider")

    private val handler = LazyFactory.create {
        if (!handlerThread.isAlive) {
            handlerThread.start()
        }
        Handler(handlerThread.looper)
    }

    val looper: Looper
        get() = handler.value.looper

    fun post(block: () -> Unit) {
        handler.value.post(block)
    }
}
