/*
 * Describes where a user action happened as four nullable strings, written to the Parcel in
 * declaration order. Null and "" both count as unset for isEmpty and isCompatibleWith, but equals
 * and hashCode tell them apart. isCompatibleWith treats this instance as a pattern whose set
 * fields must match the other's.
 */
package tracking2

import android.os.Parcel
import android.os.Parcelable

data class UserBehaviorTrackingInfo(val pageType: String? = "",
                                    val pageSection: String? = "",
                                    val targetType: String? = "",
                                    val operation: String? = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageType)
        dest.writeString(pageSection)
        dest.writeString(targetType)
        dest.writeString(operation)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserBehaviorTrackingInfo) return false
        if (pageType != other.pageType) return false
        if (pageSection != other.pageSection) return false
        if (targetType != other.targetType) return false
        if (operation != other.operation) return false
        return true
    }

    fun isEmpty(): Boolean {
        // True only when all four fields are null or "".
        return pageType.isNullOrEmpty() && pageSection.isNullOrEmpty() && targetType.isNullOrEmpty() && operation.isNullOrEmpty()
    }

    fun isCompatibleWith(other: UserBehaviorTrackingInfo?): Boolean {
        // Both empty gives false, but an empty receiver with a null other falls through and
        // returns true, since no field is set.
        if (isEmpty() && other?.isEmpty() == true) return false

        // Example: this(pageType="a") against other(pageType="a", operation="x") gives true, while
        // the reverse gives false because operation "x" does not equal null.
        return (pageType.isNullOrEmpty() || other?.pageType == pageType)
                && (pageSection.isNullOrEmpty() || other?.pageSection == pageSection)
                && (targetType.isNullOrEmpty() || other?.targetType == targetType)
                && (operation.isNullOrEmpty() || other?.operation == operation)
    }

    override fun hashCode(): Int {
        var result = pageType?.hashCode() ?: 0
        result = 31 * result + (pageSection?.hashCode() ?: 0)
        result = 31 * result + (targetType?.hashCode() ?: 0)
        result = 31 * result + (operation?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserBehaviorTrackingInfo> {
            // Nulls read back as null, not the "" defaults, so equals still matches the written
            // instance.
            override fun createFromParcel(parcel: Parcel): UserBehaviorTrackingInfo {
                return UserBehaviorTrackingInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<UserBehaviorTrackingInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
