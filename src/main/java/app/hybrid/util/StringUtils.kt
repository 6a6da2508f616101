package app.hybrid.util

import kotlin.jvm.JvmStatic

object StringUtils {

    @JvmStatic
    fun String?.isEmptyOrNullText(): Boolean {
        // Also true for the literal text "null" in any case, e.g. "NULL".
        return this.isNullOrEmpty() || "null".equals(this, ignoreCase = true)
    }

    /** The same check in the call form Kotlin callers use: StringUtils.isEmptyOrNullText(text). */
    @JvmStatic
    @JvmName("isEmptyOrNullTextOf")
    fun isEmptyOrNullText(text: String?): Boolean = text.isEmptyOrNullText()

}
