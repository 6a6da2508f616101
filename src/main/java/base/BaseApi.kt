package base

/**
 * A facade over one module API; api() resolves the module each time it is called.
 */
abstract class BaseApi<T> {
    abstract fun api(): T
}
