/*
 * Result with an error code: success() sets 0 and the data, error() sets 1 and the message.
 */
package app.fenlabex

import wh.BaseResponse2

data class ZenbedexResult(
    val error: Int,
    val data: String?,
    val errorMessage: String?
): BaseResponse2() {

    companion object Factory {
        fun success(result: String) = ZenbedexResult(0, result, "")
        fun error(errorMessage: String) = ZenbedexResult(1, "", errorMessage)
    }
}
