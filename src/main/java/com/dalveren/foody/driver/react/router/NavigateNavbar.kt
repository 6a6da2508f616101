package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import yc.c_2

/**
 * By default there is no right item, an opaque bar, a visible back button and no title.
 */
@Keep
data class NavigateNavbar(
    @c_2("rightItemsConfig")
    val rightItemsConfig: RightItemMessage? = null,
    @c_2("isTransparent")
    val isTransparent: Boolean = false,
    @c_2("hideBackButton")
    val hideBackButton: Boolean = false,
    @c_2("title")
    val title: String? = null
)
