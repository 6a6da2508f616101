package bridge.handlers

import mapping.JsonKey

/**
 * Every field has a default, so the no-argument constructor builds an empty, error-0 response.
 */
data class ZenbedexBlackboxResponse(
    @JsonKey("data")
    val data: String = "",
    @JsonKey("error")
    val error: Int = 0,
    @JsonKey("errorMessage")
    val errorMessage: String = "",
)
