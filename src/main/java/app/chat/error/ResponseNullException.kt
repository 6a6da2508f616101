package app.chat.error

/**
 * Exception for when response is null.
 */
class ResponseNullException : Exception("Response is null")
