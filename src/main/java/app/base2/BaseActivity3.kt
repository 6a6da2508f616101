package app.base2

/** The base activity under the name two screens extend. */
typealias BaseActivity3 = BaseActivity2
