package com.dalveren.foody.common.network

import com.google.gson.annotations.SerializedName

/**
 * The driver backend's reply: code 0 is success, msg tells why otherwise, data carries the result.
 */
open class BaseResponse<T>(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: T? = null
) {
    fun isSuccess(): Boolean = code == 0

    override fun toString(): String = "BaseResponse(code=$code, msg=$msg, data=$data)"
}
