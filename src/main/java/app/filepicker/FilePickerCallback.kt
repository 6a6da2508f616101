/*
 * Receives a file picker's outcome: either the selected files or an error code and message.
 */
package app.filepicker

interface FilePickerCallback {
    fun onFilesSelected(files: List<FileData>)
    fun onError(errorCode: Int, message: String)
}
