/*
 * Singleton Logger2 that forwards each d and i call to a replaceable delegate, which starts as a
 * wrapper over android.util.Log.d and Log.i.
 */
package app.logging6

import android.util.Log

object AndroidLogger : Logger2 {

    // Replaceable backend; defaults to android.util.Log.
    var delegate: Logger2 = object : Logger2 {
        override fun d(tag: String, content: String) {
            Log.d(tag, content)
        }

        override fun i(tag: String, content: String) {
            Log.i(tag, content)
        }
    }

    /**
     * Reads delegate at call time, so a replacement takes effect on the next call.
     */
    override fun d(tag: String, content: String) {
        delegate.d(tag, content)
    }

    override fun i(tag: String, content: String) {
        delegate.i(tag, content)
    }
}
