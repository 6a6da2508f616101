/*
 * Enum of app sources, each paired with the lowercase string that names it.
 */
package com.ixbevo.network.gateway.api

import kotlin.jvm.JvmStatic

enum class AppSourceType(val source: String) {
    SHOPEE("shopee"),
    SHOPEE_PAY("shopeepay"),
    PARTNER("partner"),
    MITRA("mitra"),
    FOOD_DRIVER("food_driver"),
    SHOPEE_LITE("shopee_lite"),
    UNKNOWN("");

    companion object {
        @JvmStatic
        fun fromString(s: String): AppSourceType {
            // Linear search for an exact, case-sensitive match; any string with no match, such as
            // "Shopee", returns UNKNOWN.
            for (type in values()) {
                if (type.source == s) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
