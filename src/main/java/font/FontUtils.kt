package font

/** The Roboto typeface helper under this package's name. */
typealias FontUtils = app.font.FontUtils
