/*
 * Records the main looper's thread id once and compares the calling thread's id against it.
 */
package app.mainthread

import android.os.Looper

object MainThread2 {

    private val mainThreadId: Long = Looper.getMainLooper().thread.id

    fun getMainThreadId(): Long {
        return mainThreadId
    }

    fun isMainThread(): Boolean {
        return Thread.currentThread().id == mainThreadId
    }
}
