/*
 * Exception for compression failures, built from a message and an optional cause.
 */
package app.media.compress

class CompressException : Exception {

    constructor(msg: String) : super(msg)
    constructor(msg: String, throwable: Throwable) : super(msg, throwable)


}
