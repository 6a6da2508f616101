/*
 * Gson model for an order assignment notice. Every field has a default, so the data class has a
 * no-argument constructor, and keys missing from the JSON keep those defaults.
 */
package driver.order

import message.model.NoticeMessage
import com.google.gson.annotations.SerializedName

data class OrderAssignData(
    @SerializedName("timeout")
    val timeOut: String = "",
    @SerializedName("status")
    val status: String = "",
    @SerializedName("unique_code")
    val uniqueCode: String = "",
    @SerializedName("assign_type")
    val assignType: String = "",
    @SerializedName("assignment_id")
    val assignmentID: Any = ""
): NoticeMessage() {

    /**
     * Uses NoticeMessage's text, not the data class's generated field list.
     */
    override fun toString(): String {
        return super.toString()
    }
}
