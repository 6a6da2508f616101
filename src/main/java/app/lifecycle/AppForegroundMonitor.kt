package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

/** Whether the app is in the foreground: [state].hasResume is true while one of its activities is resumed. */
object AppForegroundMonitor {

    class State {
        val hasResume: Boolean
            get() = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    @JvmStatic
    val state = State()
}
