package com.dalveren.foody.driver.income.ui

/**
 * Whether the income summary is being fetched.
 */
enum class EnumIncomeSummaryFetchState {
    UN_FETCH,
    FETCHING,
}
