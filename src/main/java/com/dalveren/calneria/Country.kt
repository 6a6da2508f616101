/*
 * Lists call countries, each with a domain suffix such as "co.id" or "com.my".
 */
package com.dalveren.calneria

enum class Country(val value: String) {
    COUNTRY_ID("co.id"),
    COUNTRY_MY("com.my"),
    COUNTRY_TH("co.th"),
    COUNTRY_PH("ph"),
    COUNTRY_SG("sg"),
    COUNTRY_TW("tw"),
    COUNTRY_VN("vn")
}
