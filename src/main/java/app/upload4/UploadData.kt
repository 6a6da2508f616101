/*
 * Holds the file name and URL that Gson reads from the upload reply's data object. Equality,
 * hashing and toString are written by hand over both nullable fields.
 */
package app.upload4

import com.google.gson.annotations.SerializedName

class UploadData(
    @SerializedName("file_name") val fileName: String? = null,
    @SerializedName("url") val url: String? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadData) return false
        if (fileName != other.fileName) return false
        if (url != other.url) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields hash to 0, and the fields are combined with the multiplier 31.
        var result = fileName?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UploadData(file_name=$fileName, url=$url)"
    }

}
