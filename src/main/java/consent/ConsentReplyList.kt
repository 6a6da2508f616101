package consent

import yc.c_2

/**
 * replyList defaults to null rather than empty, so check null first.
 */
data class ConsentReplyList(
    @c_2("reply_list")
    val replyList: List<ConsentStatusData>? = null
) {
    override fun toString(): String {
        return "ConsentReplyList(replyList=$replyList)"
    }
}
