/*
 * Gson-mapped request naming an image URL and a file name; isValid needs both non-blank.
 */
package bridge.handlers

import com.google.gson.annotations.SerializedName

data class SaveImageRequest(
        @SerializedName("imageUrl") val imageUrl: String = "",
        @SerializedName("filename") val filename: String = "",
) {
    fun isValid() = imageUrl.isNotBlank() && filename.isNotBlank()
}
