/*
 * A Gson-mapped description of one item on the right side of the navigation bar, which
 * NavigateNavbar.rightItemsConfig refers to. Every field is nullable and defaults to null, so any
 * key missing from the JSON stays null and readers must check each one.
 */
package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RightItemMessage(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("textColor")
    val textColor: String? = null,
    @SerializedName("iconType")
    val iconType: String? = null,
    @SerializedName("iconText")
    val iconText: String? = null,
    @SerializedName("iconUrl")
    val iconUrl: String? = null,
    @SerializedName("itemID")
    val itemID: Long? = null,
    @SerializedName("shopID")
    val shopID: Int? = null,
    @SerializedName("userID")
    val userID: Int? = null
)
