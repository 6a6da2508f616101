/*
 * Runs work on the Android main thread through a single Handler bound to the main Looper.
 */
package ui.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.log.LoggerFacade

object UiThreadHandler {
    private val LOOP_NAME = "UILoop"

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Runs a Message whose obj is a Runnable and logs any other message. Runnables posted
        // through postDelayed travel as the message callback, which Handler runs without calling
        // this method.
        override fun handleMessage(msg: Message) {
            val runnable = msg.obj
            if (runnable is Runnable) {
                runnable.run()
            } else {
                LoggerFacade.error(LOOP_NAME) { "UI callback is null" }
            }
        }
    }

    fun postDelayed(r: Runnable, delayMillis: Int) {
        // r runs on the main thread no sooner than delayMillis milliseconds from now.
        handler.postDelayed(r, delayMillis.toLong())
    }

}
