/*
 * Persists the text scale choice as an enum constant name, defaulting to NORMAL, and parses it
 * back into a Scale for the widgets.
 */
package com.dalveren.android.base.roboto

import logger.AppLogger
import prefs.PrefDelegate

object RobotoFontConfig {

    var fontScaleSp: String by PrefDelegate(
        "font_scale_sp",
        "font_scale",
        Scale.NORMAL.name
    )

    fun getScale(): Scale {
        return try {
            Scale.valueOf(fontScaleSp)
        } catch (e: Exception) {
            AppLogger.warn("RobotoFontConfig") { "${e.message}" }
            // Unknown stored value: fall back to NORMAL and persist it
            Scale.NORMAL.also { fontScaleSp = Scale.NORMAL.name }
        }
    }

    /**
     * Each value multiplies a pixel text size, so VERY_SMALL turns 20px into 16px.
     */
    enum class Scale(val value: Float) {
        VERY_LARGE(1.2f),
        LARGE(1.1f),
        NORMAL(1.0f),
        SMALL(0.9f),
        VERY_SMALL(0.8f),
    }
}
