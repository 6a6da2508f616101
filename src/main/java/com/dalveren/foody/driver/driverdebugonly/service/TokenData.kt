/*
 * Holds two tokens mapped by Gson. tob_token reads the JSON key "token", and either field stays
 * null when its key is absent.
 */
package com.dalveren.foody.driver.driverdebugonly.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TokenData(
    @SerializedName("token")
    val tob_token: String? = null,
    @SerializedName("toc_token")
    val toc_token: String? = null
) {
    /**
     * Prints each token on its own line, with "null" for a missing one.
     */
    override fun toString(): String {
        return "tob_token:$tob_token\ntoc_token:$toc_token\n"
    }
}
