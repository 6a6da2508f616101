/*
 * Tests for, asserts and switches to the main thread by comparing the current Looper with the main
 * Looper.
 */
package app.device5

import android.os.Looper
import app.AppContextHolder
import cr.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ThreadUtils {

    @JvmStatic
    fun assertMainThread() {
        // Only debug builds throw; otherwise the check does nothing.
        if (!isMainThread() && AppContextHolder.isDebug()) {
            throw IllegalThreadStateException("should in main thread!!!")
        }
    }

    @JvmStatic
    fun runOnMainThread(block: () -> Unit) {
        if (isMainThread()) {
            block()
        } else {
            // Off the main thread the block is queued, so this returns before it runs.
            GlobalScope.launch(AppDispatchers.main()) {
                block()
            }
        }
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

}
