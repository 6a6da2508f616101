/*
 * Holds a status, -1 when not given, and an image string, empty when not given, with value
 * equality over both fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class FaceRecognitionResponse(
    @SerializedName("status")
    private val status: Int = -1,

    @SerializedName("image")
    private val image: String = ""
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FaceRecognitionResponse) return false

        if (status != other.status) return false
        if (image != other.image) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the status and adds the image hash after multiplying by 31, covering the
        // same two fields equals compares.
        var result = status
        result = 31 * result + image.hashCode()
        return result
    }

    override fun toString(): String {
        return "FaceRecognitionResponse(status=$status, image=$image)"
    }
}
