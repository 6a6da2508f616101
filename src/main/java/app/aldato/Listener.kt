/*
 * Callback for progress values and a final result code, which defaults to 0.
 */
package app.aldato

interface Listener {
    fun onProgressUpdate(progress: Float)

    fun onComplete(resultCode: Int = 0)
}
