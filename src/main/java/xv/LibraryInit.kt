package xv

import bk.InitManager
import com.dalveren.android.base.initmanager.core.TaskExecutor

/**
 * Sets up the init-manager library itself from the configured builder: its executors, timeout,
 * retry count and debug logging. Called after the builder is configured and before
 * InitManager.start().
 */
object LibraryInit {

    @Volatile
    var isStarted = false
        private set

    @JvmStatic
    fun start() {
        InitManager.builder?.let { TaskExecutor.config = it.config }
        isStarted = true
    }
}
