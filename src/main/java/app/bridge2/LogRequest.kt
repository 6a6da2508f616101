package app.bridge2

/**
 * Both fields are nullable. LogBridgeHandler rejects a null or empty tag and null data.
 */
data class LogRequest(
    @yc.c_2("tag") val tag: String?,
    @yc.c_2("data") val data: xc.k?,
)
