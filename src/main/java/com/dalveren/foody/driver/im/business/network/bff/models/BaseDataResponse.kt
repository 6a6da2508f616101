package com.dalveren.foody.driver.im.business.network.bff.models

import com.google.gson.annotations.SerializedName

/**
 * A chat server reply: error code 0 is success, else errorMsg tells why; data carries the result.
 */
data class BaseDataResponse<T>(
    @SerializedName("error_code") val errorCode: Long = 0L,
    @SerializedName("error_msg") val errorMsg: String = "",
    @SerializedName("data") val data: T? = null
) {
    fun isSuccess(): Boolean = errorCode == 0L
}
