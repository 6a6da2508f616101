package com.dalveren.sz.sysalia.image.bean

import androidx.annotation.Keep

/**
 * The image processor's setup: fromType names the caller, and picks the strategies registered
 * under it (others get the default strategy).
 */
@Keep
data class ImageConfig(val fromType: Int)
