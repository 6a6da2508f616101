/*
 * Push notification body for a transaction, read by Gson. Defaults fill any missing field, and
 * equality covers all three fields.
 */
package transaction

import com.google.gson.annotations.SerializedName
import message.model.NoticeMessage

class TransactionBody(

    @SerializedName("action_type")
    val actionType: Int = -1,

    @SerializedName("transaction_id")
    private val transactionId: String = "",

    @SerializedName("status")
    private val status: Int = -1,
) : NoticeMessage() {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is TransactionBody)
            return false
        val that = other
        // Fields are compared in declaration order, stopping at the first mismatch.
        return if (actionType != that.actionType) false else if (transactionId != that.transactionId) false else status == that.status
    }

    override fun hashCode(): Int {
        var result = actionType
        // Standard 31-multiplier combination over the same fields that equals uses, so equal
        // bodies always hash equally.
        result = 31 * result + transactionId.hashCode()
        result = 31 * result + status
        return result
    }

    override fun toString(): String {
        return super.toString()
    }
}
