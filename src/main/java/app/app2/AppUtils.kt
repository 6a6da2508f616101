package app.app2

/** The application context holder under the name some callers import: the same [app.AppContextHolder]. */
typealias AppUtils = app.AppContextHolder
