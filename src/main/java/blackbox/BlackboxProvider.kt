package blackbox

/** The anti-fraud blackbox provider under the package the web and RN modules import: [app.blackbox.BlackboxProvider]. */
typealias BlackboxProvider = app.blackbox.BlackboxProvider
