package app.telsarel

import app.base.JsonObject
import yc.c_2

internal class TelsaRelModel : JsonObject() {
    @c_2("data")
    val data: String? = null

    /**
     * Equality and hashCode depend only on data, so two instances with null data are equal.
     */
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
