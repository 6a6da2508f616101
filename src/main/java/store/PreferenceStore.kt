package store

import android.content.SharedPreferences

/**
 * A store kept in shared preferences.
 */
open class PreferenceStore(val preferences: SharedPreferences)
