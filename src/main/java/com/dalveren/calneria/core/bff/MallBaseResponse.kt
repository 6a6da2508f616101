/*
 * Wraps a server reply as an error code, a typed payload and a message; isSuccess treats a missing
 * or zero code as success.
 */
package com.dalveren.calneria.core.bff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MallBaseResponse<T>(
    /**
     *   null or 0 means success
     */
    @SerializedName("error")
    val error: Int? = null,

    @SerializedName("data")
    val data: T? = null,

    @SerializedName("errorMessage")
    val msg: String? = null
) {

    fun isSuccess(): Boolean {
        return (error == null || error == 0)
    }
}
