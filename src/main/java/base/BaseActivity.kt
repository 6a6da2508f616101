package base

/** The app's base activity under the name this package's importers use. */
typealias BaseActivity = app.base2.BaseActivity2
