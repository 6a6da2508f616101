package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import yc.c_2

/**
 * Both fields default to empty strings, never null, when omitted.
 */
@Keep
data class StoreInfo(
    @c_2("name")
    val name: String = "",

    @c_2("contact_phone")
    val contact_phone: String = "",

    )
