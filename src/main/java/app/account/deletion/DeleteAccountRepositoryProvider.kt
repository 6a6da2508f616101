/*
 * Builds a DataProvider lazily on first use, then passes the deletion eligibility check to
 * fetchSummary and the deletion request itself to fetchPageData.
 */
package app.account.deletion

import accountdelete.AccountDeleteState
import accountdelete.ConditionsState
import app.common.LazyFactory
import kv.cache.Result2

internal class DeleteAccountRepositoryProvider {

    val repositoryLazy = LazyFactory.createLazy { DataProviders.create() }
    val repository: DataProvider get() = repositoryLazy.value

    suspend fun checkCanDeleteAccount(): Result2<ConditionsState> = repository.fetchSummary()

    suspend fun deleteAccount(): Result2<AccountDeleteState> = repository.fetchPageData()
}
