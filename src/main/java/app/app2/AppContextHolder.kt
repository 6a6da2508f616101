package app.app2

/** The application context holder under the package some callers import: the same [app.AppContextHolder]. */
typealias AppContextHolder = app.AppContextHolder
