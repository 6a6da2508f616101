package disposable

/** A subscription that can be cancelled once. */
interface Disposable {
    fun dispose()
    fun isDisposed(): Boolean
}
