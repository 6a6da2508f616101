package prefs

/** The preference delegates of package preference under this package's names. */
typealias PrefDelegate = preference.PrefDelegate
typealias BooleanPreference = preference.BooleanPreference
typealias LongPreference = preference.LongPreference
