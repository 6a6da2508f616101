/*
 * Exception keeping the code and message as fields and in its text.
 */
package network4

class RequestFailedException(val code: Int, val msg: String) : Exception("request failed: code=$code, msg=$msg")
