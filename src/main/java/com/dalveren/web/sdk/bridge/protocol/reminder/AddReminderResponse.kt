package com.dalveren.web.sdk.bridge.protocol.reminder

import bridge.BaseResponse2 as BaseBridgeResponse

/**
 * Unlike the other responses here, reminderId carries no @SerializedName annotation.
 */
data class AddReminderResponse(val reminderId: String) : BaseBridgeResponse()
