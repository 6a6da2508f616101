package app.lifecycle3

import calneria.call.InAppCallComponent

/**
 * Listener for application lifecycle events.
 */
internal interface LifecycleListener :
    InAppCallComponent {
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
        /** The factory as its callers name it (LifecycleListener.FACTORY.create()). */
        val FACTORY: Factory
            get() = this

        /**
         * Returns a no-op [LifecycleListener].
         */
        fun create(): LifecycleListener = NoOpLifecycleListener()
    }
}
