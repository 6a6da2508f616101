package app.entity

import yc.c_2

/**
 * Both fields default to null when the response omits them.
 */
data class EntityUploadProfileResp(
    @c_2("code")
    val code: Int? = null,

    @c_2("msg")
    val msg: String? = null
)
