package consent

/**
 * The reply to an agree or reject: only its code and message are read.
 */
class ConsentReply : BaseResponse2() {
    override fun toString(): String = "ConsentReply(code=$code, message=$message)"
}
