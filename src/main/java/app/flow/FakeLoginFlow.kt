/*
 * A login step that only logs when next() runs and then returns itself. matchesStep accepts the
 * FakeLoginFlow and LogoutFlow classes, value is Unit, and the step always reports cancelled but
 * not complete.
 */
package app.flow

import app.log.LoggerFacade
import kotlin.reflect.KClass

class FakeLoginFlow : LoginStep<Unit> {

    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean =
        clz == FakeLoginFlow::class || clz == LogoutFlow::class

    override suspend fun next(): LoginStep<Unit> {
        LoggerFacade.info("FakeLoginFlow") { "fire() >>> exec" }
        return this
    }

    override val value: Unit
        get() = Unit

    override val isComplete: Boolean
        get() = false

    override val isCancelled: Boolean
        get() = true

    companion object
}
