package app.safemode

import yc.c_2

/**
 * With the defaults, the guard is off and there are no keywords.
 */
data class CrashGuardConfig(
    @field:c_2("enable")
    val enable: Boolean = false,
    @field:c_2("keywords")
    val keywords: List<String>? = null
)
