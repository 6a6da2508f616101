/*
 * Releases a buffer through dispose only when it also implements Disposable.
 */
package buffers

import java.nio.Buffer

fun Buffer.disposeBuffer() {
    if (this is Disposable) {
        dispose()
    }
}
