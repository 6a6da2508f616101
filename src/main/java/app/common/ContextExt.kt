package app.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.lifecycle.LifecycleOwner

/**
 * Finds the given [T] from the context by recursively unwrapping
 * [ContextWrapper]s.
 */
inline fun <reified T : Any> Context.findInContext(): T? {
    var current = this
    // Stops at the first context that is a T or is not a wrapper. A chain that ends without a T
    // gives null.
    while (current !is T && current is android.content.ContextWrapper) {
        current = current.baseContext
    }
    return current as? T
}

/**
 * Finds the activity from the context by recursively unwrapping
 * [ContextWrapper]s.
 */
fun Context.findActivity(): Activity? = findInContext<Activity>()


/**
 * Find [LifecycleOwner] if possible.
 *
 * @return [LifecycleOwner] for the [Context]
 */
fun Context.findLifecycleOwner(): LifecycleOwner? = findInContext<LifecycleOwner>()

/**
 * Returns true if not active, or false otherwise.
 */
val Activity?.isActivityGone: Boolean
    get() = (this?.isFinishing ?: true) || (this?.isDestroyed ?: true)
