/*
 * Makes itself the default handler for uncaught exceptions the first time the object is used. It
 * keeps the handler that was installed before it, passes each crash to every listener, and then
 * hands the crash to that earlier handler.
 */
package com.dalveren.android.safemode

import java.util.concurrent.ConcurrentLinkedQueue

internal object CrashHandler: Thread.UncaughtExceptionHandler {
    private val listeners = ConcurrentLinkedQueue<UncaughtListener>()

    /**
     * Kotlin runs this initializer before the init block below, so the handler saved here is the
     * earlier one and never this object.
     */
    private var defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun addWatcher(listener: CrashWatcher) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        for (listener in listeners) {
            listener.uncaughtException2(thread, ex)
        }
        defaultHandler?.uncaughtException(thread, ex)
    }

    interface UncaughtListener {
        fun uncaughtException2(t: Thread?, e: Throwable?)
    }
}
