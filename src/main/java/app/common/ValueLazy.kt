/*
 * A Lazy that always reports itself initialized and holds a ready value; AtomicLazy's writeReplace
 * returns one of these.
 */
package app.common

import java.io.Serializable

import kotlin.Lazy

/**
 * Value Lazy
 */
class ValueLazy<T>(
    override val value: T,
) : Lazy<T>, java.io.Serializable {

    override fun isInitialized(): Boolean {
        return true
    }

    override fun toString(): String {
        return value.toString()
    }

}
