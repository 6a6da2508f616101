package preferences

/** A Float kept in the named preferences file under key (default until written). */
class PreferenceFloat(fileName: String, key: String, default: Float) :
    preference.PreferenceDelegate<Float>(fileName, key, default)
