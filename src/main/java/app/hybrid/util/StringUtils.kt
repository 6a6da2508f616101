package app.hybrid.util

import kotlin.jvm.JvmStatic

object StringUtils {

    @JvmStatic
    fun String?.isEmptyOrNullText(): Boolean {
        // Also true for the literal text "null" in any case, e.g. "NULL".
        return this.isNullOrEmpty() || "null".equals(this, ignoreCase = true)
    }

}
