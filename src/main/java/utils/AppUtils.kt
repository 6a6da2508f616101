package utils

/** The application context holder under the name this package's importers use. */
typealias AppUtils = app.AppContextHolder
