package com.dalveren.apm.base.extension

import app.common.LazyFactory

/** A thread-safe lazy made by app.common.LazyFactory. */
fun <T> fastLazy(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)
