package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import yc.c_2

@Keep
data class NavigateConfig(
    @c_2("disableReload")
    val disableReload: String = ""
)
