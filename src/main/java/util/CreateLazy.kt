package util

import app.common.LazyFactory

/** A lazy made by app.common.LazyFactory. */
fun <T> createLazy(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)

typealias LazyFactory = app.common.LazyFactory
