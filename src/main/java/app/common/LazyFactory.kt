package app.common

/**
 * Makes the app's lazies: thread-safe ones are AtomicLazy (the initializer runs at most once),
 * noThreadSafe ones are plain unsynchronized lazies.
 */
object LazyFactory {

    fun <T> create(initializer: () -> T): Lazy<T> = AtomicLazy(initializer)

    fun <T> lazy(initializer: () -> T): Lazy<T> = AtomicLazy(initializer)

    fun <T> createLazy(initializer: () -> T): Lazy<T> = AtomicLazy(initializer)

    fun <T> getInitializer(initializer: () -> T): Lazy<T> = AtomicLazy(initializer)

    fun <T> noThreadSafe(initializer: () -> T): Lazy<T> = kotlin.lazy(LazyThreadSafetyMode.NONE, initializer)

    operator fun <T> invoke(initializer: () -> T): Lazy<T> = AtomicLazy(initializer)
}

fun <T> lazyFactory(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)

fun <T> createLazy(initializer: () -> T): Lazy<T> = LazyFactory.create(initializer)
