/*
 * Gson-mapped city id with two index values read from keys "my" and "th", all defaulting to 1.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class CityHierarchyIndex(
    @SerializedName("id")
    val cityId: Int = 1,
    @SerializedName("my")
    val myIndex: Int = 1,
    @SerializedName("th")
    val thIndex: Int = 1
)
