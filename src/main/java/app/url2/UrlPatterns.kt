/*
 * Holds lazily built pattern pairs for UrlPathParamSplitter: digits between slashes, then trailing
 * digits or digits before '?', each paired with a digit-run extractor; list order sets which pair
 * is tried first.
 */
package app.url2

import app.common.LazyFactory
import java.util.regex.Pattern

internal object UrlPatterns {

    val pathParamPatterns: List<Pair<Pattern, Pattern>> by LazyFactory.create {
        listOf(
            pathPattern to digitsPattern,
            queryEndPattern to digitsPattern
        )
    }

    private val digitsPattern: Pattern by LazyFactory.create { Pattern.compile("[0-9]+") }
    private val queryEndPattern: Pattern by LazyFactory.create { Pattern.compile("/(\\d+$)|(\\d+\\?)") }
    private val pathPattern: Pattern by LazyFactory.create { Pattern.compile("/(\\d+)/") }
}
