package driver.order

import message.model.NoticeMessage
import yc.c_2

/**
 * Overrides the generated data-class toString, so these fields are left out of the printed text.
 */
data class OrderAssignData(
    @c_2("timeout")
    val timeOut: String = "",
    @c_2("status")
    val status: String = "",
    @c_2("unique_code")
    val uniqueCode: String = "",
    @c_2("assign_type")
    val assignType: String = "",
    @c_2("assignment_id")
    val assignmentID: Any = ""
): NoticeMessage() {

    override fun toString(): String {
        return super.toString()
    }
}
