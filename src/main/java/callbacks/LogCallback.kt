/*
 * Receives log text, one String per onLog call, from whatever holds this callback.
 */
package callbacks

interface LogCallback {
    fun onLog(log: String)

}
