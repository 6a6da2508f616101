/*
 * Forwards error logs to a replaceable delegate, which uses android.util.Log.e until a caller
 * assigns another LogPrinter.
 */
package app.logging

import android.util.Log

object Logger2 : LogPrinter {
    var delegate: LogPrinter = object : LogPrinter {
        override fun e(tag: String, content: String) {
            Log.e(tag, content)
        }
    }

    override fun e(tag: String, content: String) {
        delegate.e(tag, content)
    }
}
