/*
 * Declares an exception that carries an integer error code alongside its message.
 */
package app.chat.error

class ErrorCodeException(msg: String, val code: Int) : Exception(msg)
