package app.consent.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A LifecycleOwner that is started on creation and moved between started and stopped by its user.
 */
internal class TosLifecycleOwner : LifecycleOwner {
    private val lifecycleRegistry by lazy { LifecycleRegistry(this) }

    /**
     * Starts at STARTED, so LiveData observers registered right after construction are already
     * active before the dialog's onStart.
     */
    init {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    fun start() = lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)

    fun stop() = lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
}
