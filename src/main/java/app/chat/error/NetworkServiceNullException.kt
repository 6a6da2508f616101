package app.chat.error

/**
 * Exception for when Network Service is null.
 */
class NetworkServiceNullException : Exception("Network Service is null")
