/*
 * Exception that carries only a message string and no extra fields.
 */
package network4

class InvalidResponseException(message: String) : Exception(message)
