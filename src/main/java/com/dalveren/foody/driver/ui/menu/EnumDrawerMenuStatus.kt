package com.dalveren.foody.driver.ui.menu

/**
 * How much of the drawer menu shows: every item, or only the part for a driver who may not use
 * the rest yet.
 */
enum class EnumDrawerMenuStatus {
    SHOW_ALL, SHOW_PARTIAL
}
