/*
 * Declares a plain exception that carries only a message string.
 */
package app.chat.error

class MessageException(msg: String) : Exception(msg)
