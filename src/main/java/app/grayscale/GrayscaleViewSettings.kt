/*
 * Persists a grayscale-view switch in "global" preferences, enabled by default.
 */
package app.grayscale

import prefs.BooleanPreference

object GrayscaleViewSettings {

    var isGrayscaleViewEnable: Boolean by BooleanPreference("global", "is_grayscale_view_enable", true)

}
