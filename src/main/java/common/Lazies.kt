package common

import app.common.LazyFactory

/** Lazies made by app.common.LazyFactory. */
fun <T> createLazy(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)

fun <T> lazyInit(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)

fun <T> lazy2(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)

fun <T> lazyOf(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)
