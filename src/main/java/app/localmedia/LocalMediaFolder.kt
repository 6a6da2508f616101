/*
 * Groups media under a named folder path, with a cover image path.
 */
package app.localmedia

import com.google.gson.annotations.SerializedName

data class LocalMediaFolder(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("path")
    var path: String = "",
    @SerializedName("firstImagePath")
    var firstImagePath: String = "",
    @SerializedName("images")
    var images: MutableList<LocalMedia> = ArrayList(),
)
