/*
 * Wraps a coroutine DisposableHandle as a Closeable so that closing it logs and then disposes the
 * handle.
 */
package androidx.lifecycle

import app.log.LoggerFacade
import java.io.Closeable
import kotlinx.coroutines.DisposableHandle

class ClosableDisposeHandler(
    val handle: DisposableHandle,
) : Closeable {

    override fun close() {
        LoggerFacade.debug("CombinedScope") { "ClosableDisposeHandler close" }
        handle.dispose()
    }

}
