/*
 * Holds one level's display data read from JSON: a divider color, highlighted and normal image
 * URLs, a level title and an optional current title, each mapped by its SerializedName key.
 */
package app.level

import com.google.gson.annotations.SerializedName

data class DetailInfo(
        @SerializedName("divider_line_color")
        val dividerColor: String = "#FFD455",
        @SerializedName("highLightedImageUrl")
        var highLightedImageUrl: String = "",
        @SerializedName("normalImageUrl")
        var normalImageUrl: String = "",
        @SerializedName("levelTitle")
        var levelTitle: String = "",
        @SerializedName("currentTitle")
        var currentTitle: String? = null,
) {
}
