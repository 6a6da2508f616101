package zc

import com.google.gson.internal.Primitives

/** Gson's Primitives under its minified name. */
object j_2 {
    fun <T> b(type: Class<T>): Class<T> = Primitives.wrap(type)
}
