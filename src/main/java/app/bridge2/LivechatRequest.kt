package app.bridge2

/**
 * The empty-string default matches the fallback that LivechatModuleHelper uses for a missing from.
 */
data class LivechatRequest(
    @yc.c_2("from") val from: String = "",
)
