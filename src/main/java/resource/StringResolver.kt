package resource

/** The app's string resolver under this package's name. */
typealias StringResolver = app.strings.StringResolver

/** The resolved text of a string resource (its callers' name for [StringResolver.resolve]). */
fun mutableStringOf(resId: Int): String = StringResolver.resolve(resId)
