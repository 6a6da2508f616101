/*
 * Connection types with text labels, plus checks grouping them into available, mobile and Wi-Fi.
 */
package com.dalveren.hamster.netquality.status

enum class NetType(val info: String) {
    INIT("init"),
    NONE("none"),
    WIFI("wifi"),
    M_2G("2g"),
    M_3G("3g"),
    M_4G("4g"),
    M_5G("5g"),
    UNKNOWN("unknown"), // Other
    ;

    /**
     * Only INIT and NONE count as unavailable, so WIFI and UNKNOWN are both available.
     */
    fun available(): Boolean {
        return !equalsAny(this, INIT, NONE)
    }

    fun isMobile(): Boolean {
        // UNKNOWN is grouped with the cellular generations, so any non-Wi-Fi connection of another
        // kind reports as mobile.
        return equalsAny(this, M_2G, M_3G, M_4G, M_5G, UNKNOWN)
    }

    fun isWifi(): Boolean {
        return this == WIFI
    }

    private fun <T> equalsAny(target: T, vararg dstArgs: T): Boolean {
        dstArgs.forEach {
            if (it == target) {
                return true
            }
        }
        return false
    }
}
