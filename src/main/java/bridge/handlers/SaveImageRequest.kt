package bridge.handlers

import mapping.JsonKey

data class SaveImageRequest(
        @JsonKey("imageUrl") val imageUrl: String = "",
        @JsonKey("filename") val filename: String = "",
) {
    /**
     * Both fields default to blank, so a request missing either one is invalid.
     */
    fun isValid() = imageUrl.isNotBlank() && filename.isNotBlank()
}
