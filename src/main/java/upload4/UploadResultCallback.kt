/*
 * Implementers must supply onResult; onLastResult defaults to doing nothing.
 */
package upload4

interface UploadResultCallback {
    fun onLastResult(lastResult: UploadResult) {}
    fun onResult(result: UploadResult)
}
