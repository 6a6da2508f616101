/*
 * Camera registration options mapped by Gson; the nullable fields other than type stay null when
 * their key is absent and they are not passed in Kotlin.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class RegistrationCameraRequest(
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("showGallery")
    var showGallery: Boolean? = null,
    @SerializedName("mmsBizId")
    val mmsBizId: Int? = null,
    @SerializedName("galleryAddWatermark")
    val galleryAddWatermark: Boolean? = null
) {
    /**
     * Builds a fixed-format summary of all four fields, printing null for unset values.
     */
    override fun toString(): String {
        return "RegistrationCameraRequest(type=$type, showGallery=$showGallery, mmsBizID=$mmsBizId, galleryAddWatermark=$galleryAddWatermark)"
    }
}
