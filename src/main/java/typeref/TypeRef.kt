package typeref

/** Gson's TypeToken under the name its callers subclass it by. */
typealias TypeRef<T> = com.google.gson.reflect.TypeToken<T>
