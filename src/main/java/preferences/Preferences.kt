package preferences

/** The preference delegates of package preference under this package's names. */
typealias PreferenceDelegate<T> = preference.PreferenceDelegate<T>
typealias BooleanPreference = preference.BooleanPreference
