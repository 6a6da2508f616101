/*
 * Declares an exception that wraps another exception as its cause.
 */
package app.chat.error

class WrappedException(cause: Exception) : Exception(cause)
