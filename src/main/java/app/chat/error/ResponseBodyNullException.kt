package app.chat.error

/**
 * Exception for when response body is null.
 */
class ResponseBodyNullException : Exception("Response body is null")
