package result.util

/** A failure raised by a local utility step rather than the network or the server. */
class UtilException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
