/*
 * Holds the current and active level numbers and the per-level DetailInfo list, read from the JSON
 * key data.
 */
package app.level

import com.google.gson.annotations.SerializedName

data class LevelInfos(
        @SerializedName("currentLevel")
        var curLevel: Int = 0,
        @SerializedName("activeLevel")
        var activeLevel: Int = 0,
        @SerializedName("data")
        var infos: List<DetailInfo>? = null
)
