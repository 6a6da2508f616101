/*
 * Appends the platform file separator to a path unless it already ends with one.
 */
package app.cache2

import java.io.File

fun String.ensureTrailingSeparator(): String {
    val sep = File.separator
    return if (this.endsWith(sep)) this else this + sep
}
