/*
 * Decides whether a request URL should be handled by checking two things: its encoded path must
 * contain the subclass's pattern, and its filter_type query parameter must parse to 1. A debug
 * line is logged only when both checks pass.
 */
package app.delivery

import app.device5.parseIntOrNull
import app.log.LoggerFacade
import okhttp3.HttpUrl

/**
 * Parser for chat list of order
 */
abstract class OngoingOrderParser : ChatHistoryApi {
    override fun shouldFetch(url: HttpUrl): Boolean {
        val matchPath = matchesPath(url)
        val hasParam = hasFilterTypeOne(url)

        if (matchPath && hasParam) {
            LoggerFacade.debug("OngoingOrderParser") { "process url: $url" }
        }

        return matchesPath(url) && hasFilterTypeOne(url)
    }

    abstract fun getPathPattern(): String

    /**
     * This is a substring match, not a prefix match, so a path that holds the pattern anywhere
     * counts.
     */
    fun matchesPath(url: HttpUrl): Boolean {
        val path = url.encodedPath
        return path.contains(this.getPathPattern())
    }

    /**
     * A missing, empty or non-numeric filter_type gives false, and so does any other number; for
     * example, filter_type=2 fails.
     */
    fun hasFilterTypeOne(url: HttpUrl): Boolean {
        val queryParamStr = url.queryParameter("filter_type")
        val empty = queryParamStr.isNullOrEmpty()
        if (empty) {
            return false
        }

        val filterType = queryParamStr.parseIntOrNull()
        return filterType?.let {
            return it == 1
        } ?: false
    }
}
