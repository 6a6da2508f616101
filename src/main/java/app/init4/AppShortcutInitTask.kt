package app.init4

import app.ForegroundTracker
import app.floating2.AppShortcutManager
import inittask.BaseInitTask

/**
 * Starts the floating app shortcut, which shows while the app is in the background.
 */
class AppShortcutInitTask : BaseInitTask("AppShortcutInitTask") {
    override fun run() {
        ForegroundTracker.addListener(AppShortcutManager)
    }
}
