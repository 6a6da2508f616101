package delegate

import app.common.LazyFactory

/** A lazy made by app.common.LazyFactory. */
fun <T> createLazy(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)
