/*
 * Receives upload progress as a count against a total.
 */
package upload4

interface ProgressListener {
    fun onProgress(total: Int, progress: Int)
}
