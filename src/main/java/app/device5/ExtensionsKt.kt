/*
 * Wraps Android and JDK parse and format calls so that failures give null or "" instead of
 * throwing, and logs each failure under the tag "extension".
 */
package app.device5

import android.graphics.Color
import android.location.Location
import android.net.Uri
import app.log.LoggerFacade
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * getQueryParameter throws UnsupportedOperationException for opaque URIs such as mailto: ones;
 * this function maps that case to null.
 */
fun Uri.getQueryParameterSafe(key: String): String? {
    return try {
        getQueryParameter(key)
    } catch (e: UnsupportedOperationException) {
        LoggerFacade.error("extension") { "get query parameter error. ${e.message}" }
        null
    }
}

/**
 * Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; any other string makes it throw,
 * which this function maps to null.
 */
fun String.parseColorOrNull(): Int? {
    try {
        return Color.parseColor(this)
    } catch (e: IllegalArgumentException) {
        LoggerFacade.error("extension") { "invalidate color format. color = $this" }
    }
    return null
}

fun String.parseIntOrNull(): Int? {
    try {
        return this.toInt()
    } catch (e: NumberFormatException) {
        LoggerFacade.error("extension") { "$this format to int error: ${e.message}" }
    }
    return null
}

fun String.parseLongOrNull(): Long? {
    try {
        return this.toLong()
    } catch (e: NumberFormatException) {
        LoggerFacade.error("extension") { "$this format to long error: ${e.message}" }
    }
    return null
}

/**
 * BigDecimal(Double) keeps the exact binary value, so 2.675.formatDouble(2) gives "2.67". NaN or
 * infinity make the constructor throw, which gives "".
 */
fun Double.formatDouble(scale: Int): String {
    return try {
        BigDecimal(this).setScale(scale, RoundingMode.HALF_UP).toString()
    } catch (e: Exception) {
        LoggerFacade.error("extension") { "convert double to string error. ${e.message}" }
        ""
    }
}

fun Location.toLocationString(): String {
    return "Location(latitude=$latitude, longitude=$longitude, speed=$speed)"
}
