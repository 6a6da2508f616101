package state

import app.ForegroundTracker

/**
 * The app's foreground state as the login checks read it: true while one of its activities is
 * started (ForegroundTracker counts them).
 */
object AppState {
    val isActivityInForeground: Boolean
        get() = ForegroundTracker.isForeground()
}
