package result.util

/** A failure of the call itself (no answer from the server), as opposed to an error the server answered with. */
class CallException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
