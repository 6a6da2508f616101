/*
 * Turns a primitive's text into an Int, a Long, a Double, or the unchanged string, trying the
 * narrowest fitting type first.
 */
package app.support2

import java.util.regex.Pattern

object PrimitiveParser {

    /**
     * Matches an optional sign followed only by digits.
     */
    private val integerPattern: Pattern = Pattern.compile("^[-\\+]?[\\d]*$")

    fun parsePrimitive(jsonPrimitiveString: String): Any {
        return if (isIntegerString(jsonPrimitiveString)) {
            // "2147483648" overflows Int and becomes a Long; "-" or "" match the pattern but fail
            // both conversions, so the string itself is returned.
            jsonPrimitiveString.toIntOrNull() ?: (jsonPrimitiveString.toLongOrNull() ?: jsonPrimitiveString)
        } else {
            jsonPrimitiveString.toDoubleOrNull() ?: jsonPrimitiveString
        }
    }

    fun isIntegerString(s: String): Boolean = integerPattern.matcher(s).matches()
}
