package app.facerecognition

/**
 * Written from its caller FaceRecognitionDialog: told the configured maximum file size (null when
 * missing or not a number) each time the dialog is dismissed.
 */
fun interface ConfigResultCallback {
    fun callback(maxFileSize: Long?)
}
