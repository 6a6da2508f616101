package app.flow

import kotlin.reflect.KClass

/**
 * Undoes a token login that did not finish: fed to the login state machine, it takes a
 * registering state back to logged out. It runs nothing itself.
 */
class RegressProcessor : LoginStep<Unit> {

    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean = clz == RegressProcessor::class

    override suspend fun next(): LoginStep<Unit> = this

    override val value: Unit
        get() = Unit

    override val isComplete: Boolean
        get() = false

    override val isCancelled: Boolean
        get() = true
}
