/*
 * Bridge response carrying an integer startCallResult value, with 0 as the constructor default.
 */
package com.dalveren.foody.driver.react.module

import bridge.BaseResponse2 as BaseBridgeResponse
import com.google.gson.annotations.SerializedName

class InAppCallResult(
    @SerializedName("startCallResult")
    val result: Int = 0
) : BaseBridgeResponse()
