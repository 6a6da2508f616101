package app.io

import java.io.File

/**
 * Appends File.separator only if missing: "a/b" becomes "a/b/", and "a/b/" is unchanged.
 */
fun appendSeparator(s: String): String {
    val separator = File.separator
    return if (s.endsWith(separator)) s else s + separator
}

/** The form its Kotlin callers use: PathUtils.appendSeparator(dir). */
object PathUtils {
    @JvmStatic
    fun appendSeparator(s: String): String = app.io.appendSeparator(s)
}
