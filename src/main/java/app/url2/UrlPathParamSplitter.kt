/*
 * Finds numeric path segments in a URL and masks them. Each pattern pair from UrlPatterns is tried
 * in order: the first pattern locates one numeric span, and the second pulls the digits out of
 * each captured group. The first pair that yields digits wins. It returns the URL with that span's
 * digits replaced by "-", plus the digits joined with "|", or null if no pair yields any.
 */
package app.url2

import app.log.LoggerFacade
import java.util.regex.Pattern

class UrlPathParamSplitter {

    companion object {
        private const val LOG_TAG: String = "UrlPathParamSplitter"
    }

    private fun matchPathParams(urlPattern: Pattern, paramPattern: Pattern, url: String): Pair<String, String>? {
        val matcher = urlPattern.matcher(url)
        if (!matcher.find()) {
            LoggerFacade.debug(LOG_TAG) { "matchByPattern() >>> not found by $url" }
            return null
        }

        val count = matcher.groupCount()
        LoggerFacade.debug(LOG_TAG) { "matchByPattern() >>> $count" }

        if (count < 1) {
            return null
        }

        val findParams = ArrayList<String>()
        try {
            // groupCount is the number of groups in the pattern, not how many took part in the
            // match; groups of an unmatched alternative come back null and are skipped.
            for (i in 1..count) {
                val divNull = matcher.group(i)
                if (divNull != null && divNull.isNotEmpty()) {
                    val paramMatcher = paramPattern.matcher(divNull)
                    if (paramMatcher.find()) {
                        findParams.add(paramMatcher.group())
                    }
                }
            }
        } catch (ex: Throwable) {
            LoggerFacade.info(LOG_TAG) { "failed to get group(i)" }
        }

        if (findParams.isEmpty()) {
            return null
        }

        // Only the first match is rewritten: for "/users/42/posts", "/42/" at 6..10 becomes "/-/",
        // giving ("/users/-/posts", "42").
        val url = url.replaceRange(matcher.start(), matcher.end(), wildcardParams(url = matcher.group(), params = findParams))
        val replacements = findParams.joinToString(separator = "|")

        return url to replacements
    }

    private fun wildcardParams(url: String, params: List<String>, wildcard: String = "-"): String {
        val paramsThatAreNotEmpty = params.filter { it.isNotEmpty() }
        val regex = paramsThatAreNotEmpty.joinToString(separator = "|")

        var replacedUrl = Pattern.compile(regex).matcher(url).replaceAll(wildcard)

        return replacedUrl
    }

    fun splitPathParams(urlWithParams: String): Pair<String, String>? {
        for ((urlPattern, paramPattern) in UrlPatterns.pathParamPatterns) {
            val splitResult = matchPathParams(urlPattern, paramPattern, urlWithParams)

            if (splitResult != null) {
                return splitResult
            }
        }

        return null
    }
}
