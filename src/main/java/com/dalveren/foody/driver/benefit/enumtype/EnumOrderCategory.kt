package com.dalveren.foody.driver.benefit.enumtype

/**
 * Category filter of the benefit orders screen, in the order its chips show.
 */
enum class EnumOrderCategory {
    ALL_CATEGORIES,
    PHONE_CREDIT,
    DATA_PLAN,
}
