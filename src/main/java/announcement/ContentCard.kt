/*
 * Gson-mapped card for one announcement item, with numeric id, priority and creation time
 * defaulting to 0, and optional title, description, image and link strings that stay null.
 */
package announcement

import com.google.gson.annotations.SerializedName

data class ContentCard(
    @SerializedName("id")
    val id: Long = 0L,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("priority")
    val priority: Int = 0,
    @SerializedName("image")
    val image: String? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("create_time")
    val createTime: Long = 0L
)
