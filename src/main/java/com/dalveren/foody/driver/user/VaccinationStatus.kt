package com.dalveren.foody.driver.user

/**
 * The driver's COVID-19 vaccination status as the profile carries it
 * (covid19_vaccination_status); the drawer shows a label from it.
 */
enum class VaccinationStatus(val covidStatus: Int) {
    DEFAULT(0),
    INJECT_NONE(1),
    INJECT_FIRST(2),
    INJECT_SECOND(3),
    INJECT_THIRD(4),
    CURED(5)
}
