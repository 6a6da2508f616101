/*
 * Builds a Handler for a looper, asynchronous when requested and supported.
 */
package app.thread

import android.os.Build
import android.os.Handler
import android.os.Looper

object HandlerFactory {

    /**
     * Messages posted through an async handler skip synchronization barriers in the looper's
     * queue.
     */
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler.createAsync(looper)
            } else {
                // Below API 28 the async constructor is hidden, so it is reached through reflection
                try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType
                    ).newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    // If the hidden constructor is missing, the handler falls back to a normal,
                    // synchronous one.
                    Handler(looper)
                }
            }
        }
        return Handler(looper)
    }
}
