package executors

/** The app's dispatchers live in app.coroutine.AppDispatchers. */
typealias AppDispatchers = app.coroutine.AppDispatchers
