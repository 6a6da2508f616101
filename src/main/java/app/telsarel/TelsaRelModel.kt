/*
 * Gson-mapped model with one nullable "data" string; equality and hashing depend on that string
 * alone, and a null string hashes to 0.
 */
package app.telsarel

import app.base.JsonObject
import com.google.gson.annotations.SerializedName

internal class TelsaRelModel : JsonObject() {
    @SerializedName("data")
    val data: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TelsaRelModel) return false

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ZallaTecFeaturesModel(data=$data)"
    }
}
