package app.login

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(
    private val function: (T?) -> Unit
) : Observer<T> {
    /**
     * Forwards every value, null included.
     */
    override fun onChanged(value: T) {
        function(value)
    }

    // Adapters wrapping the same function are equal, so an observer can be removed by a fresh adapter
    override fun equals(other: Any?): Boolean {
        return other is ObserverAdapter<*> && function == other.function
    }

    /**
     * Hash matches equals by using only the function.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
