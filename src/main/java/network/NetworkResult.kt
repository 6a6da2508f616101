package network

import app.network2.FoodyException

/**
 * The outcome of one request: the envelope's data, or the failure with whatever data the server
 * still sent along.
 */
sealed class NetworkResult<out T> {
    data class Success<T>(val data: T) : NetworkResult<T>()

    data class Failure<T>(val error: FoodyException, val data: T? = null) : NetworkResult<T>()
}
