/*
 * Pairs a nullable type code with a nullable flag, with value equality over both fields.
 */
package driver.dto

import com.google.gson.annotations.SerializedName

class TypeValuePair (
    @SerializedName("type")
    val type: Int? = null,
    @SerializedName("value")
    val value: Boolean?  = null
) {

    override fun toString(): String {
        return "type[$type]value[$value]"
    }
    override fun equals(other: Any?): Boolean {
        if(this === other){
            return true
        }

        // instance of 会对null 也进行判断 会返回false
        if(other !is TypeValuePair){
            return false
        }
        // Both fields must match, and two nulls count as equal.
        if (type != other.type) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        // A null field hashes as 0, so for type 1 and value true the result is 31*1 + 1231 = 1262.
        var result = type.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }
}
