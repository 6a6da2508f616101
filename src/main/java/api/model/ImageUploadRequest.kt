/*
 * Options for an image pick or capture request, mapped to and from JSON by Gson. Each property is
 * bound to its JSON key by @SerializedName, and each has a default that applies when the object is
 * built in Kotlin without that argument.
 */
package api.model

import com.dalveren.apm.base.gson.toJson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ImageUploadRequest(
    @SerializedName("showGallery")
    var showGallery: Boolean = false,
    @SerializedName("saveToAlbum")
    var saveToAlbum: Boolean = true,
    @SerializedName("maxCount")
    val maxCount: Int = 1,
    @SerializedName("imageOption")
    val imageOption: ImageOptionParams = ImageOptionParams(),
    @SerializedName("needUpload")
    val needUpload: Boolean = false,
    @SerializedName("mmsBizId")
    val mmsBizId: Int? = null,
    @SerializedName("maxFileSize")
    val maxFileSize: Long = 2 * 1024 * 1024, // 2MB
    @SerializedName("addWatermark")
    val addWatermark: Boolean = false,
    /**
     * 扩展字段
     */
    @SerializedName("extraData")
    val extraData: JsonObject? = null,
) {
    /**
     * Returns the JSON form, so a logged instance shows the wire keys rather than Kotlin property
     * names, including extraData and the nested imageOption.
     */
    override fun toString(): String {
        return toJson()
    }
}
