package bridge.handlers

import mapping.JsonKey

data class SaveImageResponse(
    @JsonKey("status") val status: Int = 0,
)
