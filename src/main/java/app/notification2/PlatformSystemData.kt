/*
 * Holds a system notification's url, empty when none is given.
 */
package app.notification2

data class PlatformSystemData(
    val url: String = ""
)
