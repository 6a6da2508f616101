/*
 * Gson-mapped store reference holding only an optional id, which is null when absent.
 */
package app.push.orderready

import com.google.gson.annotations.SerializedName

data class StoreInfo(
    @SerializedName("id")
    val id: String? = null
) {
    override fun toString(): String {
        return "StoreInfo(id=$id)"
    }
}
