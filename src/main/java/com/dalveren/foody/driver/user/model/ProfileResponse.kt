package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import yc.c_2

/**
 * Fields missing from the payload leave code at -1 and data null.
 */
@Keep
data class ProfileResponse(
    @c_2("code")
    val code: Int = -1,
    @c_2("msg")
    val msg: String = "",
    @c_2("data")
    val data: UserProfileResponse? = null
)
