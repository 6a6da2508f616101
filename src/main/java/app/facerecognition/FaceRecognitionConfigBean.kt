/*
 * Holds maxFileSize as a nullable string, which the dialog parses to a Long.
 */
package app.facerecognition

data class FaceRecognitionConfigBean(
    var maxFileSize: String? = null
)
