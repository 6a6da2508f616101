package com.dalveren.foody.driver.income

/**
 * The income summary's period tab.
 */
enum class EnumIncomeSummaryTab {
    DAY,
    WEEK,
}
