package app.init4

import app.floatingview.FloatingViewManager
import inittask.BaseInitTask

/**
 * Starts the floating view manager: from now on it follows the activities, so a floating view
 * that is showing moves to the activity that comes to the front.
 */
class FloatingViewManagerInitTask : BaseInitTask("FloatingViewManagerInitTask") {
    override fun run() {
        FloatingViewManager.registerLifecycleCallbacks()
    }
}
