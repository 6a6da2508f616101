package app.benefit

import com.google.gson.annotations.SerializedName

/**
 * The display name comes from the category_name key, not a name key.
 */
data class BenefitCategory(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("category_name")
    val name: String = "",
) {
    /** The id and name under the names the benefit pages use. */
    val categoryId: String get() = id
    val categoryName: String get() = name
}
