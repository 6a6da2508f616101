package com.dalveren.calneria

/**
 * Who places or takes a voice call: the driver app is DRIVER, the other side a BUYER.
 */
enum class UserRole {
    DRIVER,
    BUYER
}
