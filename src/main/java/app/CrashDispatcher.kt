/*
 * Chains uncaught-exception handling for the process: first access to the object installs it as
 * the default handler. Interceptors run first and may swallow a crash. Registered handlers then
 * run, and the handler that was installed before runs last.
 */
package app

import java.util.concurrent.ConcurrentLinkedQueue

object CrashDispatcher:Thread.UncaughtExceptionHandler {


    private val interceptors = ConcurrentLinkedQueue<CrashInterceptor>()

    private val handlers = ConcurrentLinkedQueue<Thread.UncaughtExceptionHandler>()

    private val defaultHandler: Thread.UncaughtExceptionHandler?

    init {
        // Captured before replacing it so the earlier handler still runs after the registered
        // ones.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun addHandler(handler: Thread.UncaughtExceptionHandler){
        // Duplicates, compared by equals, are skipped, so a handler added twice runs once.
        if (!handlers.contains(handler)) {
            handlers.add(handler)
        }
    }

    fun addInterceptor(interceptor: CrashInterceptor){
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        for (interceptor in interceptors) {
            // The first interceptor returning true ends dispatch, and neither handlers nor the
            // previous default handler see the exception.
            if(interceptor.intercept(t, e)){
                return
            }
        }
        for (handler in handlers) {
            handler.uncaughtException(t, e)
        }
        defaultHandler?.uncaughtException(t, e)
    }


    interface CrashInterceptor{
        fun intercept(t: Thread, e: Throwable):Boolean
    }
}
