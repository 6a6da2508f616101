package spear

import kotlin.reflect.KClass

/**
 * The factory that ModuleRegistry registers for a module: the spear object itself (a Kotlin object
 * that registers the module and looks it up), read through its INSTANCE field.
 */
fun KClass<out () -> Any?>.spear(): () -> Any {
    @Suppress("UNCHECKED_CAST")
    val spear = java.getField("INSTANCE").get(null) as () -> Any?
    return { spear()!! }
}
