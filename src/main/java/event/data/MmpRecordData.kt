/*
 * Carries one record with a foreground flag, cost time, retry text, sub type and an extra flag as
 * an EventData that Gson serializes under the annotated keys. Equality, hashing and text form
 * cover all five fields.
 */
package event.data

import com.google.gson.annotations.SerializedName

/**
 * hasAFProps defaults to false, so callers that pass only four arguments still produce a
 * has_AF_Props key in the JSON.
 */
class MmpRecordData constructor(
    @SerializedName("is_foreground") private val isForeground: Boolean,
    @SerializedName("cost_time") private val costTime: Long,
    @SerializedName("retry_info") private val retryInfo: String,
    @SerializedName("sub_type") private val subType: Int,
    @SerializedName("has_AF_Props") private val hasAFProps: Boolean = false
) : EventData() {

    /**
     * Returns the same type code 11 as ExceptionData, so sub_type and the other fields are what
     * tell these records apart from exception reports.
     */
    override fun getType() = 11

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is MmpRecordData) return false
        if (isForeground != o.isForeground) return false
        if (costTime != o.costTime) return false
        if (retryInfo != o.retryInfo) return false
        if (subType != o.subType) return false
        return hasAFProps == o.hasAFProps
    }

    /**
     * Hashes the same five fields that equals compares, in the same order and with multiplier 31,
     * so equal records always hash alike.
     */
    override fun hashCode(): Int {
        var result = if (isForeground) 1 else 0
        result = 31 * result + costTime.hashCode()
        result = 31 * result + retryInfo.hashCode()
        result = 31 * result + subType
        result = 31 * result + if (hasAFProps) 1 else 0
        return result
    }

    override fun toString(): String {
        return "MMPRecordData(" +
                "isForeground=$isForeground, " +
                "costTime=$costTime, " +
                "retryInfo=$retryInfo, " +
                "subType=$subType, " +
                "hasAFProps=$hasAFProps)"
    }
}
