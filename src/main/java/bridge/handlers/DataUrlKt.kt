package bridge.handlers

/**
 * The prefix check is case-sensitive, so "DATA:image" does not match.
 */
internal fun String.isDataImage() = startsWith(prefix = "data:image")

// Everything after the first comma; the whole string when there is none.
internal fun String.extractBase64() = substring(startIndex = indexOf(",") + 1)
