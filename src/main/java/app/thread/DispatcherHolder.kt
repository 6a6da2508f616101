/*
 * Lazily creates and caches two coroutine dispatchers: one runs work on the shared I/O thread
 * pool, the other posts to the main looper through an asynchronous handler.
 */
package app.thread

import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

object DispatcherHolder {

    private var mainDispatcher: CoroutineDispatcher? = null
    private var ioDispatcher: CoroutineDispatcher? = null

    fun getIoDispatcher(): CoroutineDispatcher {
        return ioDispatcher ?: ExecutorDispatcher(IoExecutor.getExecutor()).also {
            ioDispatcher = it
        }
    }

    fun getMainDispatcher(): CoroutineDispatcher {
        // Async messages are not held back by sync barriers in the main queue.
        return mainDispatcher ?: HandlerFactory.createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher(
            name = "fast-main"
        ).also {
            mainDispatcher = it
        }
    }

}
