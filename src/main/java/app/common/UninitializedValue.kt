/*
 * Sentinel that AtomicLazy compares by identity to spot a value not yet stored.
 */
package app.common

object UninitializedValue {
    override fun toString(): String = "Lazy value not initialized yet."
}
