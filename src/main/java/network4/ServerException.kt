/*
 * Exception carrying a message plus a separate integer code field.
 */
package network4

class ServerException(message: String, val code: Int) : Exception(message)
