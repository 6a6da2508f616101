package app.tasks2

import androidx.lifecycle.LifecycleObserver

interface ActivityObserver : LifecycleObserver {

    /**
     * Must be implemented; leave and resume callbacks default to no-ops.
     */
    fun onActivityEnter(activity: BasePopTask)

    fun onActivityLeave(activity: BasePopTask) {}

    suspend fun onActivityResumed(activity: BasePopTask) {}

}
