package app.error5

/**
 * ErrorReporter implements this and forwards each call to the reporter set on it.
 */
interface ExceptionReporter {

    /**
     * Used to report a non-fatal Throwable.
     * @param throwable Throwable to report
     * @param extraMsg additional message to log
     */
    fun reportNonFatal(throwable: Throwable, extraMsg: String? = null)

}
