package com.dalveren.foody.driver.react.viewmanager.edittext

/** The amount input's JS textAlign names. */
enum class TextAlign(val value: String) {
    LEFT("left"),
    RIGHT("right"),
}
