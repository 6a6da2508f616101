package bundle

import app.log.LoggerFacade
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Work that must run before the home screen's main RN bundle loads: modules register a hook, the
 * home activity runs them all (in order of registration) right before it loads the bundle.
 * A hook that throws is logged and the rest still run.
 */
object ReactBundleHooks {
    private const val TAG = "ReactBundleHooks"
    private val hooks = CopyOnWriteArrayList<() -> Unit>()

    fun register(hook: () -> Unit) {
        hooks.add(hook)
    }

    fun unregister(hook: () -> Unit) {
        hooks.remove(hook)
    }

    fun beforeMainBundleLoaded() {
        LoggerFacade.debug(TAG) { "beforeMainBundleLoaded() >>> ${hooks.size} hooks" }
        for (hook in hooks) {
            runCatching(hook).onFailure { LoggerFacade.error(TAG) { "hook failed: $it" } }
        }
    }
}
