package com.dalveren.foody.driver.user.model

/**
 * A server on/off flag: its ordinal is the number sent (0 disabled, 1 enabled).
 */
enum class Enabled {
    DISABLED,
    ENABLED,
}
