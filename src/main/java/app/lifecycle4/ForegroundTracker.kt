/*
 * Counts started activities to track whether the app is in the foreground, and pushes changes to
 * PerfMonitor and to each pool from TrackPool.getPools(). The counter's state lives in the
 * companion object, so every tracker instance shares it. Listeners are told on the start that
 * lifts the count from zero or below to one, and on each stop that leaves it at zero or below.
 */
package app.lifecycle4

class ForegroundTracker : android.app.Application.ActivityLifecycleCallbacks {

    /**
     * id is a single random value in the companion object, so every instance has the same hash
     * code and any two trackers compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is ForegroundTracker
                && other.hashCode() == hashCode()
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: android.os.Bundle?) {
    }

    override fun onActivityStarted(activity: android.app.Activity) {
        counter.increment()
        app.perf.PerfMonitor.setForeground(true)
        // pendingFlush is set only when this increment lifted the count from zero or below to one.
        // A second activity going from 1 to 2 clears it, so listeners hear of the switch once.
        if(pendingFlush) {
            notifyListeners()
        }
    }

    override fun onActivityResumed(activity: android.app.Activity) {
    }

    override fun onActivityPaused(activity: android.app.Activity) {
    }

    override fun onActivityStopped(activity: android.app.Activity) {
        counter.decrement()
        if(!counter.isForeground) {
            app.perf.PerfMonitor.setForeground(false)
            notifyListeners()
        }
    }

    override fun onActivitySaveInstanceState(
        activity: android.app.Activity,
        outState: android.os.Bundle
    ) {
    }

    override fun onActivityDestroyed(activity: android.app.Activity) {
    }

    private class ForegroundCounter {
        val isForeground: Boolean
            get() = startedCount > 0

        fun increment() {
            if (startedCount <= 0) {
                startedCount = 1
                pendingFlush = true
            } else {
                ++startedCount
                pendingFlush = false
            }
        }

        fun decrement() {
            pendingFlush = false
            // Only a count already below zero is reset to 0. A count of 0 still drops to -1, which
            // isForeground reports as background; the next increment then sets it to 1.
            if (startedCount < 0) {
                startedCount = 0
            } else {
                --startedCount
            }
        }
    }

    private fun notifyListeners() {
        // Any exception from a pool is logged and swallowed, so it ends the loop but never escapes
        // the lifecycle callback.
        try {
            for (pool in tracking3.TrackPool.getPools()) {
                pool.setForeground(counter.isForeground)
            }
        } catch (e: Exception) {
            app.log.AppLog.logException(e)
        }
    }

    companion object {
        private val id = java.util.Random().nextInt()
        private val counter = ForegroundCounter()
        @Volatile
        private var startedCount = 0
        private var pendingFlush = false
    }
}
