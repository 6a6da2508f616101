/*
 * Tracks a group of AldaTo functions as one job. Each MediaItem registers as a listener on its
 * function, records that function's progress and state, and reports back into the manager.
 * updateProgress averages item progress and, through runOnMain, forwards either a progress update
 * or a completion to the outer listener; an error from any item ends the job and cancels the rest.
 * notifyError and updateProgress are synchronized on the manager, so item callbacks arriving on
 * different threads change the shared state one at a time.
 */
package app.composite

import app.log3.MediaLog
import app.aldato.AldaTo
import app.aldato.Listener
import function.manager.BaseFunction
import java.util.LinkedList

/**
 * Manage a list of [AldaTo]
 */
class MediaManager(functions: List<AldaTo>,
                   private var listener: Listener?) : BaseFunction() {
    private val tag = "SSZMediaManager"

    private val mediaItems = LinkedList<MediaItem>()

    init {
        for (function in functions) {
            mediaItems.add(MediaItem(function))
        }
    }

    override fun start() {
        if (getState() != FunctionState.IDLE) {
            return
        }

        // With no items the job finishes at once, which also keeps averageProgress from dividing
        // by zero.
        if (mediaItems.isEmpty()) {
            setState(FunctionState.DONE)
            runOnMain {
                MediaLog.logDebug(
                        tag, "notifyCompleted - start"
                )
                listener?.onComplete()
            }
            return
        }

        setState(FunctionState.RUNNING)
        for (item in mediaItems) {
            item.start()
        }
    }

    /**
     * Cancel every item that is not done yet
     */
    fun cancelItems() {
        for (item in mediaItems) {
            item.cancel()
        }
    }

    /**
     * @return current average completion percentage
     */
    val averageProgress: Float
        get() {
            var progress = 0f
            for (item in mediaItems) {
                progress += item.progress
            }
            // For example, three items at 1.0, 0.5 and 0.0 give 1.5 / 3 = 0.5.
            return progress / mediaItems.size
        }

    /**
     * @return whether all items are done or not
     */
    fun allDone(): Boolean {
        for (item in mediaItems) {
            if (!item.isDone()) {
                return false
            }
        }
        return true
    }

    @Synchronized
    fun notifyError(errCode: Int) {
        if (getState() == FunctionState.RUNNING) {
            // The callback is deferred, so the DONE set right after it still blocks further
            // progress or completion notices, and later item results return early.
            runOnMain {
                MediaLog.logDebug(
                        tag, "notifyCompleted errCode = $errCode"
                )
                listener?.onComplete(errCode)
            }

            setState(FunctionState.DONE)
            cancelItems()
        }
    }

    /**
     * update composite progress
     */
    @Synchronized
    fun updateProgress() {
        if (getState() != FunctionState.RUNNING) {
            return
        }

        val progress = averageProgress
        // Both checks are needed: two items at 1.0 meet the 1.0 threshold, but completion also
        // requires every item to have been marked DONE in onComplete.
        if (progress >= getThreshold() && allDone()) {
            runOnMain {
                MediaLog.logDebug(
                        tag, "notifyCompleted"
                )
                listener?.onComplete()
            }

            setState(FunctionState.DONE)
        } else {
            runOnMain {
                listener?.onProgressUpdate(progress)
            }
        }
    }

    fun getThreshold(): Float {
        return 1.0f
    }

    /**
     * Keep reference of [AldaTo] .etc
     */
    inner class MediaItem(private val function: AldaTo) : Listener {
        @Volatile
        var state: Int = FunctionState.IDLE

        @Volatile
        var progress: Float = 0f

        override fun onComplete(errCode: Int) {
            // Zero means success, so the item is pinned to full progress before the manager
            // recomputes.
            if (errCode == 0) {
                state = FunctionState.DONE
                progress = 1.0f
                updateProgress()
            } else {
                notifyError(errCode)
            }

            function.removeListener(this)
        }

        override fun onProgressUpdate(progressInC: Float) {
            // Drops progress that goes backwards or that arrives before start or after completion.
            if (progress > progressInC || state != FunctionState.RUNNING) {
                return
            }

            this.progress = progressInC
            updateProgress()
        }

        fun start() {
            if (state != FunctionState.IDLE) {
                return
            }

            // The state is set before registering, so a callback delivered during addListener is
            // not ignored.
            state = FunctionState.RUNNING
            progress = 0f
            function.addListener(this)
        }

        fun cancel() {
            // Leaves the state unchanged; the item only stops its function and stops listening.
            if (state != FunctionState.DONE) {
                function.stop()
                function.removeListener(this)
            }
        }

        fun isDone(): Boolean {
            return state == FunctionState.DONE
        }
    }

    /**
     * 置空监听
     */
    override fun cancel() {
        // Blocks posted through runOnMain read listener when they run, so nulling it here
        // suppresses notifications that have not yet been delivered.
        listener = null
    }
}
