/*
 * Pairs a toggle's type with whether it is on, defaulting to empty and off.
 */
package com.dalveren.foody.driver.tracker.settings

import androidx.annotation.Keep

@Keep
data class SettingsTrackInfo(val toggle_type: String = "", val is_toggle_on: Boolean = false)
