package dispatchers

/** The app's dispatchers live in app.coroutine.AppDispatchers. */
typealias AppDispatchers = app.coroutine.AppDispatchers

fun io(): kotlinx.coroutines.CoroutineDispatcher = app.coroutine.AppDispatchers.io()

fun main(): kotlinx.coroutines.MainCoroutineDispatcher = app.coroutine.AppDispatchers.main()
