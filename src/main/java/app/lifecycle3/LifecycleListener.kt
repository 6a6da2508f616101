package app.lifecycle3

import calneria.call.CalneRiaComponent

/**
 * Listener for application lifecycle events.
 */
interface LifecycleListener :
    CalneRiaComponent {
    /**
     * Called when the app goes to the foreground.
     */
    fun onForeground()
    /**
     * Called when the app goes to the background.
     */
    fun onBackground()
    /**
     * Called when this listener is destroyed.
     */
    fun onDestroy()

    /**
     * Creates [LifecycleListener] instances.
     */
    companion object Factory {
        /**
         * Returns a no-op [LifecycleListener].
         */
        fun create(): LifecycleListener = NoOpLifecycleListener()
    }
}
