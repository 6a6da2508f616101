package app.account.deletion

import accountdelete.AccountDeleteState
import accountdelete.ConditionsState
import kv.cache.Result2

/**
 * The account deletion's server calls: whether the account may be deleted, and the deletion itself.
 */
internal interface DataProvider {
    suspend fun fetchSummary(): Result2<ConditionsState>

    suspend fun fetchPageData(): Result2<AccountDeleteState>
}

/** Hands out the data provider the deletion screens use (the server's deletion API). */
internal object DataProviders {
    fun create(): DataProvider = DeletionDataSource()
}
