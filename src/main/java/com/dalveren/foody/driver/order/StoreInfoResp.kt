package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import yc.c_2

/**
 * store defaults to null, so callers must handle it being absent.
 */
@Keep
data class StoreInfoResp(
    @c_2("store")
    val store: StoreInfo? = null,

    )
