package app.tasks2

import androidx.lifecycle.LifecycleObserver

interface ActivityObserver : LifecycleObserver {

    /**
     * Enter, leave and resume callbacks default to no-ops; a pop view overrides the ones it needs.
     */
    fun onActivityEnter(activity: BasePopTask) {}

    fun onActivityLeave(activity: BasePopTask) {}

    suspend fun onActivityResumed(activity: BasePopTask) {}

}
