package app.coroutines

import app.coroutine.AppDispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/** The main-thread dispatcher under the name some callers import (`dispatchers.immediate`). */
val dispatchers: MainCoroutineDispatcher get() = AppDispatchers.main
