package pagetracking

/** The page tracker under the name this package's importers use. */
typealias PageTracker = page.PageTracker
