package app.biometric2

/**
 * Result of one request. onFailure carries the caught exception, and its message may be empty.
 */
interface HttpCallback {

    fun onSuccess(response: String?)
    fun onFailure(msg: String, t: Throwable?)

}
