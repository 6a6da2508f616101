package filter

import com.dalveren.monitor.network.model.ExceptionSubtypeEnum

/**
 * How the tracker reports its own failures: a failure of the event database is sent straight
 * to the server (the cache cannot take it), the others go through the performance tracker. The
 * one-off attribution lookups are not capped per error.
 */
object ExceptionFilter {
    private val databaseFailures = setOf(
        ExceptionSubtypeEnum.INIT_DATABASE, ExceptionSubtypeEnum.INSERT_DATABASE,
        ExceptionSubtypeEnum.QUERY_DATABASE, ExceptionSubtypeEnum.DELETE_DATABASE,
    )

    fun shouldSendAsync(subType: ExceptionSubtypeEnum): Boolean = subType in databaseFailures

    fun shouldSkipCount(subType: ExceptionSubtypeEnum): Boolean =
        subType == ExceptionSubtypeEnum.QueryGoogleReferrer || subType == ExceptionSubtypeEnum.QueryAFProps
}
