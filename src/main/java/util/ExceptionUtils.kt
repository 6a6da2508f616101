package util

/** Short codes for failures, as the image monitor reports them. */
object ExceptionUtils {
    /** The failure's class name, e.g. "SocketTimeoutException". */
    @JvmStatic
    fun getErrorCode(e: Throwable): String = e.javaClass.simpleName
}
