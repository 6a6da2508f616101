/*
 * Holds an auth session's token, client id, user id, phone and timestamps as an immutable value
 * that Android components can pass to each other as a Parcelable. equals and hashCode cover all
 * six fields. writeToParcel and CREATOR must keep the same field order, because a Parcel is read
 * back by position.
 */
package app.auth

import android.os.Parcel
import android.os.Parcelable
import app.login.callbacks.LoginUtils

class TobToken(

    val tobToken: String?,

    val clientId: String?,

    val userId: Long,

    val phone: String,

    val tobTokenUpdateTs: Long,

    val optionalTs: Long?,
) : Parcelable {

    val userIdString: String get() = userId.toString()

    /**
     * Delegates to LoginUtils.areBothNotBlank with tobToken as the receiver and clientId as the
     * argument, so the result depends on both strings.
     */
    fun isTokenValid(): Boolean = with(LoginUtils) { tobToken.areBothNotBlank(clientId) }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("tob_token[$tobToken]\n")
        sb.append("client_id[$clientId]\n")
        sb.append("user_id[$userId]\n")
        sb.append("phone[$phone]\n")
        sb.append("tob_token_update_ts(Ms)[$tobTokenUpdateTs]\n")
        return sb.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TobToken) return false

        if (tobToken != other.tobToken) return false
        if (clientId != other.clientId) return false
        if (userId != other.userId) return false
        if (phone != other.phone) return false
        if (tobTokenUpdateTs != other.tobTokenUpdateTs) return false
        if (optionalTs != other.optionalTs) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash over the same six fields that equals compares, with
        // null fields counting as 0, so tokens that are equal always hash alike.
        var result = tobToken?.hashCode() ?: 0
        result = 31 * result + (clientId?.hashCode() ?: 0)
        result = 31 * result + userId.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + tobTokenUpdateTs.hashCode()
        result = 31 * result + (optionalTs?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tobToken)
        out.writeString(clientId)
        out.writeLong(userId)
        out.writeString(phone)
        out.writeLong(tobTokenUpdateTs)
        // A nullable Long has no Parcel slot of its own, so a 0/1 flag goes first: null writes
        // only 0, while 1500 writes 1 and then 1500.
        if (optionalTs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(optionalTs)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<TobToken> = object : Parcelable.Creator<TobToken> {

            override fun createFromParcel(parcel: Parcel): TobToken = TobToken(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt().run { if (this == 0) null else parcel.readLong() }
            )

            override fun newArray(size: Int): Array<TobToken?> = arrayOfNulls(size)
        }
    }
}
