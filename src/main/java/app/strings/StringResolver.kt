package app.strings

import androidx.annotation.StringRes
import app.AppContextHolder

/**
 * Resolves string resources through the application context.
 */
object StringResolver {

    @JvmStatic
    fun resolve(@StringRes resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) AppContextHolder.getContext().getString(resId) else AppContextHolder.getContext().getString(resId, *formatArgs)

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String = resolve(resId, *formatArgs)
}
