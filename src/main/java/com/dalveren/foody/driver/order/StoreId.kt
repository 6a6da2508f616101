package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import yc.c_2

@Keep
data class StoreId(
    @c_2("id")
    val id: String? = null,

    )
