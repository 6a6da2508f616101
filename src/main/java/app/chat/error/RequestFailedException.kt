package app.chat.error

/**
 * Exception for when request failed.
 */
class RequestFailedException(code: Int) : Exception("Request failed, error code: $code")
