package app.event

import androidx.lifecycle.Observer

/**
 * An [Observer] for [Event2]s that only handles it once.
 */
class EventObserver<T>(
   private val onEventUnhandledContent: (T) -> Unit
) : Observer<Event2<T>> {

    /**
     * Does nothing for a null event, for an event that was already handled, and for null content.
     */
    override fun onChanged(event: Event2<T>) {
        event.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
