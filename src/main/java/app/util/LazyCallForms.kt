package app.util

/** The fast lazy of app.common under this package. */
fun <T> lazyFast(initializer: () -> T): Lazy<T> = app.common.lazyFast(initializer)
