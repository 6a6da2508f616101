package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import yc.c_2

/**
 * needRequestCode defaults to null, so an unset value stays distinct from false.
 */
@Keep
data class UniversalLinkItem(
    @c_2("link") val link: String = "",
    @c_2("need_request_code") val needRequestCode: Boolean? = null,
    @c_2("is_regex") val isRegex: Boolean = false,
)
