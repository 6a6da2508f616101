/*
 * Lifecycle listener that ignores all callbacks; LifecycleListener.Factory.create returns it.
 */
package app.lifecycle3

internal class NoOpLifecycleListener : LifecycleListener {
    override fun onForeground() {}
    override fun onBackground() {}
    override fun onDestroy() {}
}
