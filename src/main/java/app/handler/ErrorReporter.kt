package app.handler

/**
 * The APM SDK's own error sink: errors inside the SDK go to the handler that LuBanInit sets
 * (its non-fatal report); before that they are only printed.
 */
object ErrorReporter {
    @Volatile
    private var handler: ((Throwable) -> Unit)? = null

    fun setHandler(handler: (Throwable) -> Unit) {
        this.handler = handler
    }

    fun report(throwable: Throwable) {
        val current = handler
        if (current == null) {
            throwable.printStackTrace()
        } else {
            current(throwable)
        }
    }

    /** Thrown instead of reporting in debuggable builds, so the error is seen at once. */
    class ReportedException(cause: Throwable) : RuntimeException(cause)
}
