package com.dalveren.livechat.chatcore.entity

import com.google.gson.JsonObject

/** One line of the live chat's log upload: its level ("INFO", "ERROR" ...) and its text. */
data class LogReportingRequest(val level: String, val message: String) {
    fun toJsonObject(): JsonObject = JsonObject().apply {
        addProperty("level", level)
        addProperty("message", message)
    }
}
