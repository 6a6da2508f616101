/*
 * A login step that does nothing. next() returns the step itself, value is Unit, it matches no
 * step class, and it is neither complete nor cancelled.
 */
package app.flow

import kotlin.reflect.KClass

class NoopFlow : LoginStep<Unit> {

    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean = false

    override suspend fun next(): LoginStep<Unit> = this

    override val value: Unit
        get() = Unit

    override val isComplete: Boolean
        get() = false

    override val isCancelled: Boolean
        get() = false
}
