package disposable

/** Holds subscriptions and cancels them all at once; one added after dispose() is cancelled at once. */
class CompositeDisposable : Disposable {
    private val items = mutableListOf<Disposable>()
    private var disposed = false

    @Synchronized
    fun add(disposable: Disposable) {
        if (disposed) disposable.dispose() else items.add(disposable)
    }

    @Synchronized
    override fun dispose() {
        disposed = true
        items.forEach { it.dispose() }
        items.clear()
    }

    override fun isDisposed(): Boolean = disposed
}
