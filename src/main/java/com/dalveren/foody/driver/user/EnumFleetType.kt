package com.dalveren.foody.driver.user

/**
 * The driver's fleet; value is the number the profile API sends as the fleet type.
 */
enum class EnumFleetType(val value: Int) {
    REGULAR(1),
    HALAL(2),
}
