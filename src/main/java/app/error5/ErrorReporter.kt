package app.error5

/**
 * Entrypoint for reporting any errors
 */
object ErrorReporter : ExceptionReporter {

    /**
     * Call this function to report error
     * @param throwable error throwable
     * @param extraMsg (option) extra message that added into the logs and reports
     */
    override fun reportNonFatal(throwable: Throwable, extraMsg: String?) {
        // Until setReporter is called, reports are silently dropped because the reporter is null.
        reporter?.reportNonFatal(throwable, extraMsg)
    }

    /** The short form most callers use. */
    fun report(throwable: Throwable, extraMsg: String? = null) = reportNonFatal(throwable, extraMsg)

    /** For a state the code does not expect; reported as a non-fatal like any other. */
    fun reportUnexpected(throwable: Throwable, extraMsg: String? = null) = reportNonFatal(throwable, extraMsg)

    /**
     * Replaces any earlier reporter and returns this object so calls can be chained.
     */
    fun setReporter(exceptionReporter: ExceptionReporter): ErrorReporter {
        ErrorReporter.reporter = exceptionReporter
        return this
    }

    private var reporter: ExceptionReporter? = null
}
