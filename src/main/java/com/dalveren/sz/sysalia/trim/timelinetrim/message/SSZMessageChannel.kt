package com.dalveren.sz.sysalia.trim.timelinetrim.message

import android.os.Handler
import android.os.Looper
import disposable.Disposable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The trim timeline's message bus: the manager, its controllers and the editor governor talk through it.
 * Messages are delivered on the main thread, in the order the subscribers subscribed; a subscriber
 * with a kind gets only messages of that kind.
 */
object SSZMessageChannel {

    private const val ALL = Int.MIN_VALUE

    private class Subscriber(val what: Int, val block: (SSZMessage) -> Unit) : Disposable {
        @Volatile
        private var disposed = false

        override fun dispose() {
            disposed = true
            subscribers.remove(this)
        }

        override fun isDisposed(): Boolean = disposed

        fun deliver(msg: SSZMessage) {
            if (!disposed && (what == ALL || what == msg.what)) block(msg)
        }
    }

    private val subscribers = CopyOnWriteArrayList<Subscriber>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun subscribe(block: (SSZMessage) -> Unit): Disposable = subscribe(ALL, block)

    fun subscribe(what: Int, block: (SSZMessage) -> Unit): Disposable {
        val subscriber = Subscriber(what, block)
        subscribers.add(subscriber)
        return subscriber
    }

    fun sendMessage(msg: SSZMessage) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            subscribers.forEach { it.deliver(msg) }
        } else {
            mainHandler.post { subscribers.forEach { it.deliver(msg) } }
        }
    }
}
