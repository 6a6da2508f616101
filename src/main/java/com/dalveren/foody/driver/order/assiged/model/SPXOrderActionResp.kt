package com.dalveren.foody.driver.order.assiged.model

import androidx.annotation.Keep
import yc.c_2

@Keep
data class SPXOrderActionResp(
        @c_2("express_id")
        val expressId: String = ""
)
