/*
 * Receives a Throwable when a failing operation reports its error.
 */
package app.network11

interface ErrorCallback {
    fun onError(e: Throwable)
}
