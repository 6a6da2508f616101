package com.dalveren.foody.driver.react.module.protocol

import androidx.annotation.Keep

/**
 * The notice codes JS registers (GANotiRegister.registerNotiCodes); missing when the payload has
 * no notiCodes, which keeps the earlier registration.
 */
@Keep
data class NotiCodes(
    @JvmField val notiCodes: MutableList<Int>? = null,
)
