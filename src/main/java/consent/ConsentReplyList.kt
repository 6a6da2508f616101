/*
 * Wraps the reply_list array of consent statuses, which defaults to null.
 */
package consent

import com.google.gson.annotations.SerializedName

data class ConsentReplyList(
    @SerializedName("reply_list")
    val replyList: List<ConsentStatusData>? = null
) {
    override fun toString(): String {
        return "ConsentReplyList(replyList=$replyList)"
    }
}
