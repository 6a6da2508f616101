package reflect

/** Gson under the names this package's importers use. */
typealias TypeToken<T> = com.google.gson.reflect.TypeToken<T>
