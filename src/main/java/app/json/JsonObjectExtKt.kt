@file:JvmName("JsonObjectExtKt")

package app.json

import xc.*
import xc.e_2
import xc.h
import xc.k
import xc.n

/**
 * Each put returns the same receiver so calls can be chained.
 */
fun k.putBoolean(key: String, value: Boolean?): k {
    return also { p(key, value) }
}

fun k.putNumber(key: String, value: Number?): k {
    return also { r(key, value) }
}

fun k.putString(key: String, value: String?): k {
    return also { s(key, value) }
}

fun k.putElement(key: String, value: e_2?): k {
    return also { o(key, value) }
}

/**
 * Unlike putNumber, a null value leaves the key untouched.
 */
fun k.putNumberIfNotNull(key: String, value: Number?): k {
    return also {
        value?.run { r(key, value) }
    }
}

fun k.putStringIfNotNull(key: String, value: String?): k {
    return also {
        value?.run { s(key, value) }
    }
}

/**
 * A missing key, a null key or a value failing the type check all fall back to defVal.
 */
fun k.getInt(key: String, defVal: Int = 0): Int = getIntOrNull(key) ?: defVal

fun k.getLong(key: String, defVal: Long = 0L): Long = getLongOrNull(key) ?: defVal

fun k.getString(key: String, defVal: String = ""): String = getStringOrNull(key) ?: defVal

internal fun <T : Any> k.getValueIf(
    key: String?,
    typeValidator: (h) -> Boolean,
    valueGetter: (h) -> T?
): T? {
    // A null key or a failed y check returns null before u is called. valueGetter runs only after
    // typeValidator accepts the value.
    return if (key == null || !y(key)) null else u(key)?.takeIf(typeValidator)?.run(valueGetter)
}

internal fun <T : Any> k.getPrimitiveIf(
    key: String?,
    typeValidator: (n) -> Boolean,
    valueGetter: (n) -> T?
): T? {
    return getPrimitiveOrNull(key)?.takeIf(typeValidator)?.run(valueGetter)
}

fun k.getIntOrNull(key: String?): Int? {
    return getPrimitiveIf(key, { it.s() }, { it.c() })
}

fun k.getLongOrNull(key: String?): Long? {
    return getPrimitiveIf(key, { it.s() }, { it.i() })
}

fun k.getPrimitiveOrNull(key: String?): n? {
    return getValueIf(key, { it.n() }, { it.h() })
}

fun k.getStringOrNull(key: String?): String? {
    return getPrimitiveIf(key, { it.t() }, { it.j() })
}
