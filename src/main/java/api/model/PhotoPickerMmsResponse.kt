/*
 * Holds an optional image id and file path, mapped by Gson, with value equality over both.
 */
package api.model

import com.google.gson.annotations.SerializedName

class PhotoPickerMmsResponse(
    @SerializedName("imageId")
    private val imageId: String? = null,
    @SerializedName("filePath")
    private val filePath: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoPickerMmsResponse) return false

        if (imageId != other.imageId) return false
        if (filePath != other.filePath) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0; the id hash is multiplied by 31 before the path hash is added, so
        // swapping the two values usually changes the result.
        var result = imageId?.hashCode() ?: 0
        result = 31 * result + (filePath?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PhotoPickerMmsResponse(imageId=$imageId, filePath=$filePath)"
    }
}
