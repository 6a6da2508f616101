package com.dalveren.foody.driver.user

/**
 * The driver's working group; value is the number the profile API sends as working_group
 * (0, the profile's default, is no group: a part-time driver).
 */
enum class EnumWorkingGroup(val value: Int) {
    PART_TIME(1),
    HUB(2),
}
