package dd

/** Gson's TypeToken under its minified names. */
typealias a_2<T> = com.google.gson.reflect.TypeToken<T>
typealias TypeToken<T> = com.google.gson.reflect.TypeToken<T>
