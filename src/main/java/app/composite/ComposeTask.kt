/*
 * Starts a batch of AldaTo functions by giving each one its own MediaManager, whose completion is
 * only logged through FunctionListener. start runs only from IDLE, starts every manager from a
 * copy of the list taken under the lock, then marks itself RUNNING.
 */
package app.composite

import app.log3.MediaLog
import app.aldato.AldaTo
import app.aldato.Listener
import function.manager.BaseFunction
import java.util.LinkedList

/**
 * 合成Task
 */
class ComposeTask(functions: List<AldaTo>) : BaseFunction() {
    private val mTasks: LinkedList<MediaManager> = LinkedList()
    private val lock = Any()

    override fun cancel() {
    }

    override fun start() {
        if (getState() != FunctionState.IDLE) {
            return
        }

        val newList: LinkedList<MediaManager> = LinkedList()
        synchronized(lock) { newList.addAll(mTasks) }
        for (task in newList) {
            task.start()
        }
        setState(FunctionState.RUNNING)
    }

    class FunctionListener(private val function: AldaTo) : Listener {
        override fun onComplete(errCode: Int) {
            MediaLog.logDebug(
                    TAG, "onComplete:" + errCode + ", function:" + function
            )
        }

        override fun onProgressUpdate(progressInC: Float) {
        }
    }

    companion object {
        private const val TAG = "SSZComposeFunctionTask"
    }

    init {
        for (function in functions) {
            // Each manager wraps a single function, so an error from one function cancels nothing
            // outside its own manager.
            mTasks.add(MediaManager(listOf(function), FunctionListener(function)))
        }
    }
}
