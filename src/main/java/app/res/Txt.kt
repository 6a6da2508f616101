package app.res

import androidx.annotation.StringRes

/** The app's string for [resId]. */
fun txt(@StringRes resId: Int, vararg formatArgs: Any?): String = StringResolver.resolve(resId, *formatArgs)
