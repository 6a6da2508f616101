package app.common

import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.Lazy

/**
 * Atomic Lazy.
 */
class AtomicLazy<T>(private val initializer: () -> T) : Lazy<T>, Serializable {

    /**
     * Volatile so a value written by the initializing thread is seen by threads spinning in the
     * wait loop.
     */
    @Volatile
    private var _value: Any? = UninitializedValue
    /**
     * Only the thread that flips this from false to true runs the initializer, so it runs at most
     * once at a time; a run that throws flips it back, and the next reader runs it again.
     */
    private val initializing = AtomicBoolean(false)

    override val value: T get() {
        // Fast path, taken once a value is stored. A null result still counts as stored, because
        // the marker is a separate object.
        if (_value !== UninitializedValue) return _value as T
        // Avoid multiple initialization
        if (initializing.compareAndSet(false, true)) {
            try {
                _value = initializer()
            } catch (e: Throwable) {
                initializing.set(false)
                throw e
            }
        } else {
            // Busy waiting, until a value is stored or the initializing run failed
            do {} while (_value === UninitializedValue && initializing.get())
            return value
        }

        return _value as T
    }

    override fun isInitialized(): Boolean {
        return _value !== UninitializedValue
    }

    override fun toString(): String {
        return value.toString()
    }

    /*
     * Replace to ValueLazy
     */
    fun writeReplace(): Any {
        return ValueLazy(value)
    }

}
