/*
 * Finds the FragmentActivity that hosts a Context or View by unwrapping nested ContextWrapper base
 * contexts.
 */
package ui.utils

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity

internal fun Context.findFragmentActivity(): FragmentActivity? {
    var context: Context = this
    // The walk stops at the first context that is not a ContextWrapper, such as a plain
    // application base context, and returns null.
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

internal fun View.findFragmentActivityFromView(): FragmentActivity? {
    // Starts from the view's own context, which may be a themed wrapper around the activity.
    var context = context
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        }
        context = context.baseContext
    }
    return null
}
