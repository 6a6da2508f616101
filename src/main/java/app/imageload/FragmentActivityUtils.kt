/*
 * Unwraps a context, or a view's context, until a FragmentActivity turns up, and keeps a Handler
 * on the main looper.
 */
package app.imageload

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity

val mainHandler = Handler(Looper.getMainLooper())

fun Context.findFragmentActivity(): FragmentActivity? {
    var ctx = this
    // An Activity is itself a ContextWrapper, so it is matched before unwrapping; a non-wrapper
    // base ends the walk with null.
    while (ctx is ContextWrapper) {
        if (ctx is FragmentActivity) {
            return ctx
        }
        ctx = ctx.baseContext
    }
    return null
}

fun View.findFragmentActivityFromView(): FragmentActivity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is FragmentActivity) {
            return ctx
        }
        ctx = ctx.baseContext
    }
    return null
}
