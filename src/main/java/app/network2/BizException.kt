/*
 * A FoodyException carrying an optional business code and message, both nullable.
 */
package app.network2

/**
 * 业务异常
 * */
class BizException(
    val code: Int?,
    override val message: String?,
) : FoodyException() {

    override fun toString(): String {
        return "BizException(code=$code, message=$message)"
    }
}
