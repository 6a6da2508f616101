package app.flow

import kotlin.reflect.KClass

/**
 * One step of a login flow. next is a suspend call that yields the following step.
 */
interface LoginStep<Response> {
    val value: Response

    suspend fun next(): LoginStep<Response>

    fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean

    val isCancelled: Boolean

    val isComplete: Boolean
}
