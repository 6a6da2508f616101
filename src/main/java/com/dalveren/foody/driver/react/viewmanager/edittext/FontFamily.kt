package com.dalveren.foody.driver.react.viewmanager.edittext

/** The amount input's JS fontFamily names and the Roboto font styles they select (-1: keep the current one). */
enum class FontFamily(val value: String, val typeface: Int) {
    LIGHT("light", 1),
    REGULAR("regular", 0),
    MEDIUM("medium", 3),
    BOLD("bold", 5),
    UNKNOWN("", -1),
}
