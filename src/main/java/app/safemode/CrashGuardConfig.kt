/*
 * Gson-mapped switch and keyword list, defaulting to disabled with no keywords.
 */
package app.safemode

import com.google.gson.annotations.SerializedName

data class CrashGuardConfig(
    @field:SerializedName("enable")
    val enable: Boolean = false,
    @field:SerializedName("keywords")
    val keywords: List<String>? = null
)
