package app.resources

import androidx.annotation.StringRes

/** The app's string for [resId]. */
fun getResString(@StringRes resId: Int, vararg formatArgs: Any?): String = StringResolver.resolve(resId, *formatArgs)

/** The app's string for this string resource id. */
fun Int.resolveString(vararg formatArgs: Any?): String = StringResolver.resolve(this, *formatArgs)
