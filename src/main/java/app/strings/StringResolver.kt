package app.strings

import androidx.annotation.StringRes
import app.AppContextHolder

/**
 * Resolves string resources through the application context.
 */
object StringResolver {

    @JvmStatic
    fun resolve(@StringRes resId: Int, vararg formatArgs: Any?): String =
        AppContextHolder.getContext().getString(resId, *formatArgs)

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String = resolve(resId, *formatArgs)
}
