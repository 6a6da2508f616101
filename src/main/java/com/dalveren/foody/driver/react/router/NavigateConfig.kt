/*
 * A Gson-mapped navigation option that carries the disableReload flag as a string.
 */
package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NavigateConfig(
    @SerializedName("disableReload")
    val disableReload: String = ""
)
