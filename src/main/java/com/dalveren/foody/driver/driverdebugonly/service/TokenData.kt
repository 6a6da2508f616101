package com.dalveren.foody.driver.driverdebugonly.service

import androidx.annotation.Keep
import json.JsonField

@Keep
data class TokenData(
    @JsonField("token")
    val tob_token: String? = null,
    @JsonField("toc_token")
    val toc_token: String? = null
) {
    override fun toString(): String {
        return "tob_token:$tob_token\ntoc_token:$toc_token\n"
    }
}
