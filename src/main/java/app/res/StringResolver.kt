package app.res

/** The app's string resolver under this package's name. */
typealias StringResolver = app.strings.StringResolver
