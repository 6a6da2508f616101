package app.preference

/** The preference delegates of package preference under this package's names. */
typealias BooleanPreference = preference.BooleanPreference
typealias PreferenceDelegate<T> = preference.PreferenceDelegate<T>
