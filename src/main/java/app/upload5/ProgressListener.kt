/*
 * Receives the running count of uploaded bytes together with the total length.
 */
package app.upload5

interface ProgressListener {
    fun onProgress(bytesWritten: Long,contentLength: Long)
}
