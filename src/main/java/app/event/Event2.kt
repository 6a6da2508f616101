package app.event

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
open class Event2<out T>(private val content: T) {

    /**
     * Set once and never cleared, so an instance hands out its content at most one time.
     */
    private var hasBeenHandled = false

    /**
     * Returns the content and prevents future uses.
     */
    fun getContentIfNotHandled(): T? {
        // Every call after the first returns null. If T is nullable and content is null, even the
        // first call returns null but still marks the event handled.
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}
