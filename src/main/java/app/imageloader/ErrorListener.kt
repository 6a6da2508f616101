/*
 * Callback that receives the throwable when an error is reported.
 */
package app.imageloader

interface ErrorListener {
    fun onError(throwable: Throwable)
}
