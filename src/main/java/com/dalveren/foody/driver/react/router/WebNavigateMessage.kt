/*
 * Gson-mapped navigation request carrying a target url, an integer pop flag and optional config
 * and navbar, on top of the bridge response base.
 */
package com.dalveren.foody.driver.react.router

import androidx.annotation.Keep
import bridge.BaseResponse2 as BaseBridgeResponse
import com.google.gson.annotations.SerializedName

@Keep
data class WebNavigateMessage(
    @SerializedName("url")
    var url: String = "",
    @SerializedName("popSelf")
    val popSelf: Int = 0,
    @SerializedName("config")
    val config: NavigateConfig? = null,
    @SerializedName("navbar")
    val navbar: NavigateNavbar? = null,
) : BaseBridgeResponse() {

    /**
     * Only exactly 1 counts as true; the default 0 and any other value mean false.
     */
    fun popSelf(): Boolean = popSelf == 1
}
