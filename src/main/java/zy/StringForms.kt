package zy

import androidx.annotation.StringRes
import app.strings.StringResolver

/** The app's string for [resId] (StringResolver.resolve) under this package's name. */
fun resolve(@StringRes resId: Int, vararg formatArgs: Any?): String = StringResolver.resolve(resId, *formatArgs)
