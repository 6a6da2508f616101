/*
 * Limits input to a maximum number of Unicode code points rather than UTF-16 chars, so a surrogate
 * pair counts as one. filter returns null to accept an edit, an empty string to reject it, or a
 * prefix of the inserted text that fits.
 */
package app.chat8

import android.text.InputFilter
import android.text.Spanned
import app.log.LoggerFacade

class TextLengthFilter(private val maxLength: Int) : InputFilter {

    companion object

    private fun countCodePoints(string: String): Int {
        var count = 0
        var index = 0
        while (index < string.length) {
            val codePoint = string.codePointAt(index)
            index += Character.charCount(codePoint)
            ++count
        }
        return count
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (dest != null && source != null) {
            var sourceLen = end - start
            try {
                if (start >= 0 && end <= source.length) {
                    sourceLen = countCodePoints(source
                        .subSequence(start, end).toString())
                }
                val destLen = countCodePoints(dest.toString())
                // This is the room left once the replaced span is removed. Example: maxLength 10,
                // a destination of 8 code points and nothing replaced give a remain of 2, so
                // inserting "abcd" returns "ab".
                val remain = maxLength - (destLen - countCodePoints(dest.subSequence(dstart, dend).toString()))
                if (remain <= 0) {
                    return ""
                }
                if (remain < sourceLen) {
                    var inputStartIndex = start
                    var len = 0
                    val sourceString = source.toString()
                    // The loop steps over whole code points, so the returned prefix never splits a
                    // surrogate pair.
                    while (inputStartIndex < end && inputStartIndex < sourceString.length && len < remain) {
                        val codePoint = sourceString.codePointAt(inputStartIndex)
                        inputStartIndex += Character.charCount(codePoint)
                        ++len
                    }
                    return source.subSequence(start, inputStartIndex)
                }
            } catch (e: Exception) {
                // After logging, the method falls through to return null, so the edit is accepted
                // unfiltered.
                LoggerFacade.error("ChatMsgInputFilter") { "Limit Length Failed ${e.message}" }
            }
        }
        return null
    }

}
