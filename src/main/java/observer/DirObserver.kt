package observer

import android.os.FileObserver
import java.io.File

/**
 * Watches a directory for the events in [mask] (FileObserver's bits, e.g. 256 = CREATE) and tells
 * the callback of each, with the event and the path relative to the directory.
 */
class DirObserver(private val dir: File, private val mask: Int) {
    private var observer: FileObserver? = null

    fun open(callback: (event: Int, path: String?) -> Unit): DirObserver {
        close()
        observer = object : FileObserver(dir, mask) {
            override fun onEvent(event: Int, path: String?) = callback(event, path)
        }.also { it.startWatching() }
        return this
    }

    fun close() {
        observer?.stopWatching()
        observer = null
    }
}
