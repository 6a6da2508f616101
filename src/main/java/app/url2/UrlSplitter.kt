/*
 * Separates a URL into a base form and its parameter values. The query is split off first, then
 * numeric-path masking is applied to the part before '?', and both parameter strings are merged.
 * pureUrl returns only the base, or the input unchanged when neither split finds anything.
 */
package app.url2

import app.common.LazyFactory
import app.log.LoggerFacade

internal class UrlSplitter {

    companion object {
        private const val LOG_TAG: String = "UrlSplitter"
    }

    private val pathSplitter by LazyFactory.create { UrlPathParamSplitter() }
    private val queryParamSplitter by LazyFactory.create { QueryParamSplitter() }

    fun pureUrl(url: String): String {
        val spitResult = splitUrlParams(url)
        if (spitResult != null) {
            LoggerFacade.debug(LOG_TAG) { "processUrl() >>> url: ${spitResult.first}" }
            return spitResult.first
        }

        return url
    }

    fun splitUrlParams(urlWithParams: String): Pair<String, String>? {
        val urlParams = queryParamSplitter.splitQuery(urlWithParams)
        if (urlParams == null) {
            LoggerFacade.debug(LOG_TAG) { "not found [query param] at [urlWithParams], try split by path param" }
            return pathSplitter.splitPathParams(urlWithParams)
        }

        val splitByQueryParamResult = urlParams

        // Path masking runs only on the part before '?', so digits inside the query are never
        // masked.
        val splitByPathParamResult = pathSplitter.splitPathParams(splitByQueryParamResult.first)
        if (splitByPathParamResult == null) {
            LoggerFacade.debug(LOG_TAG) { "not found [path param] at [splitByQueryParamResult.url], return [splitByQueryParamResult]" }
            return splitByQueryParamResult
        }

        // if both, queryParam and pathParam was received, combine result
        val resultQueryParams = splitByQueryParamResult.second
        val resultPathParams = splitByPathParamResult.second

        val resultUrl = splitByPathParamResult.first
        LoggerFacade.debug(LOG_TAG) { "combine queryParam and pathParam, pureUrl=$resultUrl, pathParam=$resultPathParams, queryParam=$resultQueryParams" }

        // Path values come first: "/a/7/b?x=1" yields ("/a/-/b", "7|x=1"), while "/a/7/b?" has an
        // empty query and yields ("/a/-/b", "7").
        val params =
            if (resultQueryParams.isNotEmpty() && resultPathParams.isNotEmpty()) "$resultPathParams|$resultQueryParams"
            else if (resultQueryParams.isEmpty()) resultPathParams
            else resultQueryParams

        return resultUrl to params
    }
}
