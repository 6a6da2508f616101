package app.diagnostics

import android.os.HandlerThread

/**
 * Holds the [HandlerThread] used for ANR collection,
 * the constructor starts the thread immediately.
 */
class AnrCollector {

    /**
     * [HandlerThread] for the ANR collector.
     */
    val thread = HandlerThread("bugsnag-anr-collector")

    /**
     * Started on construction because HandlerThread.getLooper returns null until the thread is
     * alive.
     */
    init {
        // make sure thread is running
        thread.start()
    }

}
