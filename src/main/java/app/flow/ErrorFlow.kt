/*
 * Wraps a Throwable as a login step. next() returns the step itself, value is the exception, no
 * step class matches, and it reports neither complete nor cancelled.
 */
package app.flow

import kotlin.reflect.KClass

class ErrorFlow(val exception: Throwable) : LoginStep<Throwable> {

    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean = false

    override suspend fun next(): LoginStep<Throwable> = this

    override val value: Throwable
        get() = exception

    override val isComplete: Boolean
        get() = false

    override val isCancelled: Boolean
        get() = false
}
