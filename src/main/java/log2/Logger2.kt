package log2

/**
 * Logging levels mirror logcat; obj supplies the format arguments for msg, and may be empty.
 */
interface Logger2 {
    /**
     * Print a logcat log with debug level.
     *
     * @param tag    tag of logcat
     * @param msg    the logcat log
     * @param obj    params for format msg
     */
    fun d(tag: String, msg: String, vararg obj: Any?)

    /**
     * Print a logcat log with error level.
     *
     * @param tag    tag of logcat
     * @param msg    the logcat log
     * @param obj    params for format msg
     */
    fun e(tag: String, msg: String, vararg obj: Any?)

    /**
     * Print a logcat log with info level.
     *
     * @param tag    tag of logcat
     * @param msg    the logcat log
     * @param obj    params for format msg
     */
    fun i(tag: String, msg: String, vararg obj: Any?)

    /**
     * Print a logcat log with warning level.
     *
     * @param tag    tag of logcat
     * @param msg    the logcat log
     * @param obj    params for format msg
     */
    fun w(tag: String, msg: String, vararg obj: Any?)


    /**
     * Print a stack trace with throwable information.
     *
     * @param tag    tag of logcat
     * @param tr     the Throwable
     * @param format format of the message
     * @param obj    params for format msg
     */
    fun logThrowable(tag: String, tr: Throwable, format: String?, vararg obj: Any?)
    /**
     * Both msg and headString are nullable, so implementations must accept null for either.
     */
    fun logHeader(tag: String, msg: String?, headString: String?)
}
