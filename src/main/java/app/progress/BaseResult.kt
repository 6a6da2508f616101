package app.progress

/** The overlay listener's result under the package the loading dialog imports: [result.BaseResult]. */
typealias BaseResult = result.BaseResult
