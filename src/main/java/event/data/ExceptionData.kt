/*
 * Carries one exception report as an EventData, with private fields that Gson writes under
 * snake_case keys. It reports type code 11, the same code MmpRecordData returns.
 */
package event.data

import com.google.gson.annotations.SerializedName

class ExceptionData(
    @SerializedName("is_foreground") private val isForeground: Boolean,
    @SerializedName("identifier") private val identifier: String,
    @SerializedName("stack_trace") private val stackTrace: String,
    @SerializedName("sub_type") private val subType: Int
) : EventData() {


    override fun getType(): Int {
        return 11
    }

    /**
     * Compares all four fields, so two reports with identical values count as equal even when they
     * are separate instances.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ExceptionData) return false
        if (isForeground != o.isForeground) return false
        if (identifier != o.identifier) return false
        if (stackTrace != o.stackTrace) return false
        return subType == o.subType
    }

    /**
     * Folds the fields in the same order equals checks them, starting from 1 or 0 for the flag.
     * For example, false, "a", "b" and 2 give 97, then 3105, then 96257.
     */
    override fun hashCode(): Int {
        var result = if (isForeground) 1 else 0
        result = 31 * result + identifier.hashCode()
        result = 31 * result + stackTrace.hashCode()
        result = 31 * result + subType
        return result
    }

    override fun toString(): String {
        return "ExceptionData(" +
                "isForeground=$isForeground, " +
                "identifier=$identifier, " +
                "stackTrace=$stackTrace, " +
                "subType=$subType)"
    }

}
