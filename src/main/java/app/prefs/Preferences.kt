package app.prefs

/** The preference delegates of package preference under this package's names. */
typealias PrefDelegate = preference.PrefDelegate
typealias BooleanPreference = preference.BooleanPreference
