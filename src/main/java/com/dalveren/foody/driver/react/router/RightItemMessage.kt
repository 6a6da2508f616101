package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import yc.c_2

/**
 * Every field is nullable and defaults to null, so any subset may arrive. itemID is Long, but
 * shopID and userID are Int.
 */
@Keep
data class RightItemMessage(
    @c_2("type")
    val type: String? = null,
    @c_2("url")
    val url: String? = null,
    @c_2("key")
    val key: String? = null,
    @c_2("text")
    val text: String? = null,
    @c_2("textColor")
    val textColor: String? = null,
    @c_2("iconType")
    val iconType: String? = null,
    @c_2("iconText")
    val iconText: String? = null,
    @c_2("iconUrl")
    val iconUrl: String? = null,
    @c_2("itemID")
    val itemID: Long? = null,
    @c_2("shopID")
    val shopID: Int? = null,
    @c_2("userID")
    val userID: Int? = null
)
