package app.chat.error

/**
 * Exception for when response data filed is null.
 */
class ResponseDataNullException : Exception("Response data filed is null")
