/*
 * Listener for a compression task's boolean outcome, on finish or change.
 */
package app.calrolio

interface CompressCallback {

    fun onFinished(result: Boolean)

    fun onResultChanged(result: Boolean)
}
