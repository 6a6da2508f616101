/*
 * Splits a URL at its first '?', e.g. "a?x=1?y" gives ("a", "x=1?y"); returns null when there is
 * no '?'.
 */
package app.url2

class QueryParamSplitter {

    fun splitQuery(urlWithParams: String): Pair<String, String>? {
        val queryDivIndex = urlWithParams.indexOf("?")
        if (queryDivIndex < 0) {
            return null
        }

        val pureUrl = urlWithParams.substring(0, queryDivIndex)
        val queryParam = urlWithParams.substring(queryDivIndex + 1)
        return pureUrl to queryParam
    }
}
