package exceptions

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the uncaught exceptions of the thread pools' threads to every handler registered here.
 */
class GlobalExceptionHandler private constructor() : Thread.UncaughtExceptionHandler {

    private val handlers = CopyOnWriteArrayList<(Thread, Throwable) -> Unit>()

    fun register(handler: (Thread, Throwable) -> Unit) {
        handlers.add(handler)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        handlers.forEach { it(t, e) }
    }

    companion object {
        private val instance = GlobalExceptionHandler()

        @JvmStatic
        fun getInstance(): GlobalExceptionHandler = instance
    }
}
